package be.lorvonor.photo.slideshow;

/**
 * This pattern can be used when items are just copied from other slideshows or folders.
 */
public interface CopiedItem {

    /**
     * Returns the content this item was copied from rather than the copy itself.
     */
    public SlideShowContent getOriginal();
}
