package be.lorvonor.photo.dialog;

import android.app.Dialog;
import android.content.Context;

import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.layout.CenteredFourRegionLayout;
import be.lorvonor.photo.layout.DoubleFlyLayout;
import be.lorvonor.photo.layout.FourCornersLayout;
import be.lorvonor.photo.layout.FourRegionLayout;
import be.lorvonor.photo.layout.FullScreenLayout;
import be.lorvonor.photo.layout.Layout;
import be.lorvonor.photo.layout.MaxLayout;
import be.lorvonor.photo.layout.RandomFlyLayout;
import be.lorvonor.photo.layout.RandomLayout;
import be.lorvonor.photo.layout.SingleFlyDownLayout;
import be.lorvonor.photo.layout.SingleFlyLayout;
import be.lorvonor.photo.layout.SingleFlyUpLayout;

/**
 * Dialog to choose the layout of the slideshow.
 */
public class LayoutSelectionDialog extends Dialog {

	public LayoutSelectionDialog(PhotoFrameActivity activity) {
		super(activity);
	}

	/**
	 * Position n of R.array.layouts (the LayoutType ordinal) gives a new layout whose toInt() is
	 * n + 1. A position without a layout gives the full screen one.
	 */
	public static Layout getLayoutForPosition(Context context, int position) {
		switch (position) {
			case 1:
				return new FourRegionLayout(context);
			case 2:
				return new CenteredFourRegionLayout(context);
			case 3:
				return new RandomLayout(context);
			case 4:
				return new FourCornersLayout(context);
			case 5:
				return new SingleFlyLayout(context);
			case 6:
				return new DoubleFlyLayout(context);
			case 7:
				return new RandomFlyLayout(context);
			case 8:
				return new SingleFlyDownLayout(context);
			case 9:
				return new SingleFlyUpLayout(context);
			case 10:
				return new MaxLayout(context);
			default:
				return new FullScreenLayout(context);
		}
	}
}
