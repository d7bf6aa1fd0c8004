/*
 * Base for locations created with a PhotoFrameActivity; getContext casts the inherited context
 * back to that type so subclasses reach its own methods.
 */
package be.lorvonor.photo.selector.location;

import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.slideshow.SlideShowLocation;

/**
 * Wrapper that keeps correct context.
 */
public abstract class CustomSlideShowLocation extends SlideShowLocation {
	
    public CustomSlideShowLocation(PhotoFrameActivity context, boolean recursive) {
        super(context, recursive);
    }

    @Override
    public PhotoFrameActivity getContext() {
        return (PhotoFrameActivity) super.getContext();
    }
}
