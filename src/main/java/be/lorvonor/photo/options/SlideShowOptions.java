/*
 * A read-only set of slide show settings: timing, reloading, content sources, display style,
 * ordering, remote copying, four banner slots with their placement and colours, music, background
 * colour and progress display. Each implementation decides whether a value comes from stored
 * preferences or is fixed.
 */
package be.lorvonor.photo.options;

import be.lorvonor.common.android.TextSpeed;
import be.lorvonor.common.bitmap.AspectRatioType;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.common.file.SortingOrder;
import be.lorvonor.photo.layout.LayoutType;

import java.io.File;

public interface SlideShowOptions {

	int getDelay();

	TextSpeed getTextSpeed();

	/**
	 * BaseSelector multiplies this value by 1000 to schedule reloads against elapsed milliseconds,
	 * so it is read as seconds.
	 */
	int reloadInterval();

	boolean enableReload();

	FlickrQuality getFlickrQuality();

	boolean showNumbering();

	String getTextImageLocation();

	String getTextImageIdentifier();

	String getRssLocation();

	int getRepeat();

	AspectRatioType getAspectRatio();

	TransitionType getTransition();

	LayoutType getLayout();

	SortingOrder getOrdering();

	boolean copyRemoteFiles();

	File copyLocation();

	int getZoomWebPage();

	BannerType getVerticalLeftBanner();

	BannerType getHorizontalTopBanner();

	BannerType getHorizontalBottomBanner();

	BannerType getVerticalRightBanner();

	double getBannerModifier();

	BannerLocation getBannerLocation();

	int getBannerBackgroundColor();

	int getBannerTextColor();

	boolean isBannerOverlay();

	MusicType backgroundMusic();

	int getBackgroundColor();

	boolean showProgressInfo();

	boolean showProgressIndicator();
}
