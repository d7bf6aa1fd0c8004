// Stand-in for the satellite menu library: a row of image buttons, one per item, that tells the
// listener the id of the item clicked.
package android.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

public class SatelliteMenu extends LinearLayout {
    private SateliteClickedListener listener;

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the items, folded away until the menu opens. */
    public void addItems(List<SatelliteMenuItem> items) {
        for (final SatelliteMenuItem item : items) {
            ImageButton button = new ImageButton(getContext());
            button.setId(item.id);
            button.setImageResource(item.imgResourceId);
            button.setVisibility(GONE);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.eventOccured(item.id);
                    }
                }
            });
            addView(button);
        }
    }

    /** Opens the menu: its items show. */
    public void expand() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    public void setOnItemClickedListener(SateliteClickedListener listener) {
        this.listener = listener;
    }

    public interface SateliteClickedListener {
        void eventOccured(int id);
    }
}
