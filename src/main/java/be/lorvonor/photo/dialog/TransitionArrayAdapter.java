/*
 * Builds the rows of a list of slide transitions. Each row is a label from the transitions string
 * array plus an icon chosen by row position, and the selected row is marked with a trailing
 * asterisk. setSelectedItem moves that mark and asks the list to redraw.
 */
package be.lorvonor.photo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonor.photo.web.R;

public final class TransitionArrayAdapter extends ArrayAdapter<String> {

	private static final String TAG = "TransitionArrayAdapter";
	private final String[] transitionTexts;
	/**
	 * Only compared with row positions, so a value outside the row range marks no row at all.
	 */
	private int selectedItem;

	public TransitionArrayAdapter(Context context, int layout, int textViewId,
			int currentItem) {
		// No items are passed here, so the row count comes only from what is added later. Labels
		// are read from transitionTexts by position, so a row's position must stay below that
		// array's length.
		super(context, layout, textViewId);
		transitionTexts = getContext().getResources().getStringArray(
				R.array.transitions);
		this.selectedItem = currentItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View thumb = convertView;
		
		// Reuses a recycled row when one is given; otherwise it inflates item_no_check without a
		// parent view.
		if (thumb == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			thumb = layoutInflater.inflate(R.layout.item_no_check,
					null);
		}

		TextView label = (TextView) thumb.findViewById(R.id.layoutText);
		// Example: with selectedItem 3, row 3 shows its label followed by " *" and every other row
		// shows only its label.
		label.setText(transitionTexts[position] + (position == selectedItem ? " *" : ""));

		ImageView icon = (ImageView) thumb.findViewById(R.id.layoutIcon);
		// Icons are tied to fixed positions 0 to 12, so this order must match the order of entries
		// in the transitions array. A position outside that range keeps whatever icon a recycled
		// row already had.
		switch (position) {

		case 0:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_dissolve);
			break;
		case 1:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_fade);
			break;
		case 2:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_zoom_in);
			break;
		case 3:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_zoom_out);
			break;
		case 4:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_slide_left);
			break;
		case 5:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_slide_right);
			break;
		case 6:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_random);
			break;
		case 7:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_none);
			break;
		case 8:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_ken_burns);
			break;
		case 9:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_gray);
			break;
		case 10:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_page);
			break;
		case 11:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_blinds);
			break;
		case 12:
			icon.setImageResource(be.lorvonor.common.R.drawable.transition_zoom_in);
			break;
		}
		return (thumb);
	}

	public void setSelectedItem(int selectedLayout) {
		this.selectedItem = selectedLayout;
		notifyDataSetChanged();
	}

}
