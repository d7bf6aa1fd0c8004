package be.lorvonor.photo.selector.item;

import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.selector.flickr.FlickrLocation;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowContent;
import be.lorvonor.photo.slideshow.SlideShowItem;

import com.googlecode.flickrjandroid.photos.Photo;

/**
 * Slide show entry for a Flickr photo; options are always null.
 */
public class FlickrItem extends SlideShowContent {

    private final Photo file;

    public FlickrItem(SlideShow slideShow, Photo file) {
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
        return file.getTitle();
    }

    @Override
    public String getInfo() {
        // Info is the title, plus " -- " and the description only when that is non-empty. For
        // example, title "A" and description "B" give "A -- B"; an empty description gives "A".
        return (file != null) ? file.getTitle() + ((file.getDescription() != null && file.getDescription().length() > 0) ? (" -- " + file.getDescription()) : "") : "";
    }

    @Override
    public String getName() {
        return file.getTitle();
    }

    @Override
    public String getFullPath() {
        return file.getTitle();
    }

    @Override
    public int compareTime(SlideShowItem other) {
        int compare = 0;
        if (other instanceof FlickrItem) {
            FlickrItem otherLast = (FlickrItem) other;
            // Items count as equal (0) when the other is not a FlickrItem or either date taken is
            // null.
            if (otherLast != null && otherLast.file != null
                    && file.getDateTaken() != null && otherLast.file.getDateTaken()!= null) {
                compare = file.getDateTaken().compareTo(otherLast.file.getDateTaken());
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
