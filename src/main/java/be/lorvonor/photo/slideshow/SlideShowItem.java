/*
 * Base of every node in the slideshow tree: each node keeps the show that contains it and,
 * optionally, its own options. A node without options uses the first options found by walking up
 * through its parent shows.
 */
package be.lorvonor.photo.slideshow;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.options.SlideShowOptions;

/**
 * A part of a slideshow
 * Can be a file, a movie or a subfolder.
 */
public abstract class SlideShowItem {

    /**
     * Null marks a top-level show, which ends the search for options in getOptions.
     */
    private final SlideShow slideShow;
    private SlideShowOptions options;

    public SlideShowItem(SlideShow parent) {
        this(parent, null);
    }
    public SlideShowItem(SlideShow parent, SlideShowOptions options) {
        this.slideShow = parent;
        this.options = options;
    }

    /**
     * Can still return null when no node from here to the top has options set.
     */
    public SlideShowOptions getOptions() {
        if (options == null && slideShow != null) {
            return slideShow.getOptions();
        } else {
            return options;
        }
    }

    protected void setOptions(SlideShowOptions options) {
        this.options = options;
    }

    public SlideShow getSlideShow() {
        return slideShow;
    }

    public void print(String s) {
        Log.v("SLIDESHOWSTRUCTURE", s + getName());
    }

    public abstract String getName();

    public abstract String getFullPath();

    public abstract int compareTime(SlideShowItem ssItem);

    public abstract UriScheme getType();
}
