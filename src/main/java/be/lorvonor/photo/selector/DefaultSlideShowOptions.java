/*
 * Supplies slide show options for a given Context. Delay, refresh, numbering, aspect ratio,
 * transition, layout and ordering are read from OptionsActivity's stored defaults on every call,
 * so a settings change shows up on the next read. All other values are fixed: normal text speed,
 * high Flickr quality, every banner NONE, music off, no remote copying, null text, RSS and copy
 * locations, and both progress info and the progress indicator shown.
 */
package be.lorvonor.photo.selector;

import android.content.Context;

import be.lorvonor.common.android.TextSpeed;
import be.lorvonor.common.bitmap.AspectRatioType;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.common.file.SortingOrder;
import be.lorvonor.photo.layout.LayoutType;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.options.BannerLocation;
import be.lorvonor.photo.options.BannerType;
import be.lorvonor.photo.options.FlickrQuality;
import be.lorvonor.photo.options.MusicType;
import be.lorvonor.photo.options.SlideShowOptions;

import java.io.File;

public class DefaultSlideShowOptions implements SlideShowOptions {

	private Context context;

	public DefaultSlideShowOptions(Context context) {
		this.context = context;
	}

	@Override
	public int getDelay() {
		return OptionsActivity.getDefaultDelay(context);
	}

	@Override
	public TextSpeed getTextSpeed() {
		return TextSpeed.NORMAL;
	}

	@Override
	public int reloadInterval() {
		return OptionsActivity.getRefreshInterval(context);
	}

	@Override
	public boolean enableReload() {
		return OptionsActivity.getRefreshEnabled(context);
	}

	@Override
	public FlickrQuality getFlickrQuality() {
		return FlickrQuality.HIGH;
	}

	@Override
	public boolean showNumbering() {
		return OptionsActivity.showNumbering(context);
	}

	@Override
	public String getTextImageLocation() {
		// No text image source is set, so this returns null, not an empty string, and the same
		// holds for the identifier and RSS location below.
		return null;
	}

	@Override
	public String getTextImageIdentifier() {
		return null;
	}

	@Override
	public String getRssLocation() {
		return null;
	}

	@Override
	public int getRepeat() {
		return 0;
	}

	@Override
	public AspectRatioType getAspectRatio() {
		return OptionsActivity.getAspectRatio(context);
	}

	@Override
	public TransitionType getTransition() {
		return OptionsActivity.getDefaultTransition(context);
	}

	@Override
	public LayoutType getLayout() {
		// The stored number is used as an index into LayoutType.values(), so it must lie within
		// the enum's range or ArrayIndexOutOfBoundsException is thrown. For example, a stored 0
		// gives the first declared layout type, and reordering the enum changes what each stored
		// number selects.
		return LayoutType.values()[OptionsActivity.getDefaultLayoutNb(context)];
	}

	@Override
	public SortingOrder getOrdering() {
		// SortingOrder uses the same index lookup, so the same range rule and the same dependence
		// on the enum's declaration order apply.
		return SortingOrder.values()[OptionsActivity.getDefaultOrder(context)];
	}

	@Override
	public boolean copyRemoteFiles() {
		return false;
	}

	@Override
	public File copyLocation() {
		return null;
	}

	@Override
	public int getZoomWebPage() {
		return 0;
	}

	@Override
	public BannerType getVerticalLeftBanner() {
		return BannerType.NONE;
	}

	@Override
	public BannerType getHorizontalTopBanner() {
		return BannerType.NONE;
	}

	@Override
	public BannerType getHorizontalBottomBanner() {
		return BannerType.NONE;
	}

	@Override
	public BannerType getVerticalRightBanner() {
		return BannerType.NONE;
	}

	@Override
	public double getBannerModifier() {
		return 0;
	}

	@Override
	public BannerLocation getBannerLocation() {
		// This returns null rather than an enum constant, so any caller reading the banner
		// location from these defaults must handle null.
		return null;
	}

	@Override
	public int getBannerBackgroundColor() {
		return 0;
	}

	@Override
	public int getBannerTextColor() {
		return 0;
	}

	@Override
	public boolean isBannerOverlay() {
		return false;
	}

	@Override
	public MusicType backgroundMusic() {
		return MusicType.OFF;
	}

	@Override
	public int getBackgroundColor() {
		return 0;
	}

	@Override
	public boolean showProgressInfo() {
		// Both progress flags are fixed to true, so the default options always ask for progress
		// info and the progress indicator.
		return true;
	}

	@Override
	public boolean showProgressIndicator() {
		return true;
	}

}
