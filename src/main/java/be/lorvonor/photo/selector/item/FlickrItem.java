package be.lorvonor.photo.selector.item;

import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.selector.flickr.FlickrLocation;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowContent;
import be.lorvonor.photo.slideshow.SlideShowItem;

import com.b.a.h.d;

/**
 * Slide show entry for a d photo; options are always null.
 */
public class FlickrItem extends SlideShowContent {

    private final d file;

    public FlickrItem(SlideShow slideShow, d file) {
        super(slideShow, null);
        this.file = file;
    }

    @Override
    public Object getContent() {
        // The photo URL is resolved by FlickrLocation with the slide show's context.
        return FlickrLocation.getPhotoUrl(getSlideShow().getContext(), file);
    }

    @Override
    public String getLogDescription() {
        return file.f();
    }

    @Override
    public String getInfo() {
        // Info is f(), plus " -- " and g() only when g() is non-empty. For example, f() "A" and
        // g() "B" give "A -- B"; an empty g() gives "A".
        return (file != null) ? file.f() + ((file.g() != null && file.g().length() > 0) ? (" -- " + file.g()) : "") : "";
    }

    @Override
    public String getName() {
        return file.f();
    }

    @Override
    public String getFullPath() {
        return file.f();
    }

    @Override
    public int compareTime(SlideShowItem other) {
        int compare = 0;
        if (other instanceof FlickrItem) {
            FlickrItem otherLast = (FlickrItem) other;
            // Items count as equal (0) when the other is not a FlickrItem or either j() is null.
            if (otherLast != null && otherLast.file != null
                    && file.j() != null && otherLast.file.j()!= null) {
                compare = file.j().compareTo(otherLast.file.j());
            }
        }
        return compare;
    }

    @Override
    public UriScheme getType() {
        return UriScheme.FLICKR;
    }

    @Override
    public String getSize() {
        return null;
    }

}
