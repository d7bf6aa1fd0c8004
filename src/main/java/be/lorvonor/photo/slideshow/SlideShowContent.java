package be.lorvonor.photo.slideshow;

import be.lorvonor.photo.options.SlideShowOptions;

/**
 * Items for a slideshow that display content.
 * These can be pictures or movies.
 *
 */
public abstract class SlideShowContent extends SlideShowItem {

    /**
     * Separator placed between parts of the text built by subclasses.
     */
    protected static final String INFO_SEPARATOR = " ---- ";

    /**
     * Compared with equals() when locating a requested first item.
     */
    public abstract Object getContent();

    public SlideShowContent(SlideShow parent, SlideShowOptions options) {
        super(parent, options);
    }

    public abstract String getSize();

    public abstract String getInfo();

    public abstract String getLogDescription();

}
