/*
 * Builds each row from an item layout. The label comes from R.array.layouts and the icon from
 * ICONS at the same position, and " *" is appended to the row whose position equals selectedItem.
 * setSelectedItem moves that position and asks the list to draw its rows again.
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

/**
 * Lists the names from R.array.layouts, each with an icon. The selected row gets a trailing " *".
 */
public final class LayoutArrayAdapter extends ArrayAdapter<String> {

	// Icons in the order of R.array.layouts
	private static final int[] ICONS = { be.lorvonor.common.R.drawable.layout_full,
			be.lorvonor.common.R.drawable.layout_fourregions, be.lorvonor.common.R.drawable.layout_half,
			be.lorvonor.common.R.drawable.layout_random, be.lorvonor.common.R.drawable.layout_corners,
			be.lorvonor.common.R.drawable.layout_single_fly, be.lorvonor.common.R.drawable.layout_double_fly,
			be.lorvonor.common.R.drawable.layout_random, be.lorvonor.common.R.drawable.layout_fly_down,
			be.lorvonor.common.R.drawable.layout_fly_up, be.lorvonor.common.R.drawable.layout_full };

	/**
	 * Read once in the constructor. getView indexes it by row position, as it does ICONS, so both
	 * must cover every position the list shows.
	 */
	private final String[] layoutTexts;
	/**
	 * A value that matches no row, such as -1, marks no row.
	 */
	private int selectedItem;

	public LayoutArrayAdapter(Context context, int layout, int textViewId, int currentItem) {
		super(context, layout, textViewId);
		layoutTexts = getContext().getResources().getStringArray(R.array.layouts);
		this.selectedItem = currentItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View thumb = convertView;
		if (thumb == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent. A recycled row skips this step and is filled again below.
			thumb = layoutInflater.inflate(R.layout.item_no_check, null);
		}
		TextView label = (TextView) thumb.findViewById(R.id.layoutText);
		// The label is set on every call, so a recycled row never keeps an old marker. With
		// selectedItem 2, row 2 shows its name plus " *" and the other rows show the name alone.
		label.setText(layoutTexts[position] + (position == selectedItem ? " *" : ""));
		ImageView icon = (ImageView) thumb.findViewById(R.id.layoutIcon);
		icon.setImageResource(ICONS[position]);
		return thumb;
	}

	/**
	 * Redraws the list so the " *" marker moves to the new position.
	 */
	public void setSelectedItem(int selectedLayout) {
		this.selectedItem = selectedLayout;
		notifyDataSetChanged();
	}
}
