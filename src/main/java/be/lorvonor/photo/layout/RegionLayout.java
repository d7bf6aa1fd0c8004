/*
 * Keeps an ordered list of photo regions for a canvas and remembers which region received the
 * latest photo. Every addNextPhoto overload asks the subclass for a region through getNextRegion,
 * gives it a photo scaled via scaleImage to that region's width and height, marks it current, and
 * then lets the subclass prune or move older regions through cleanOldRegions. draw paints the
 * regions in list order, then refreshes the activity's info box once the current region no longer
 * awaits its next picture. The list is shared with the drawing code and is locked by synchronizing
 * on it.
 */
package be.lorvonor.photo.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import be.lorvonor.common.Log;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.layout.region.Region;
import be.lorvonor.photo.selector.item.DropBoxItem;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class RegionLayout extends Layout {
    protected final List<Region> regions;
    protected Region currentRegion;
    /**
     * Set whenever the current region changes and cleared only after the info box was refreshed in
     * checkForInfoBox.
     */
    private boolean infoBoxNeedsUpdate;
    
    public RegionLayout(Context context) {
        super(context);
        regions = new ArrayList<Region>();
    }
    
    public void addNextPhoto(File file, int originalFile) {
    	// Only this overload checks existence; a missing file is logged and dropped before a
    	// region is requested, so no empty region gets added.
    	if (!file.exists()) {
    		Log.e("PhotoFrame.Layout", file.getName() + " does not exist.");
    		return;
    	}
    	// When getNextRegion returns null the photo is dropped and the current region stays as it
    	// was.
    	Region nextRegion = getNextRegion();
		if (nextRegion != null) {
            nextRegion.setCurrentPhoto(scaleImage(file,nextRegion.getWidth(), nextRegion.getHeight()), originalFile);
            // The region must be current before cleanOldRegions runs, because subclasses skip the
            // current region there; otherwise the new region would be told to leave or be removed.
            setCurrentRegion(nextRegion);
            cleanOldRegions();
		}
    }

    public void addNextPhoto(URL url , int originalFile) {
		Region nextRegion = getNextRegion();
		if (nextRegion != null) {
            nextRegion.setCurrentPhoto(scaleImage(url,nextRegion.getWidth(), nextRegion.getHeight()), originalFile);
            setCurrentRegion(nextRegion);
            cleanOldRegions();
		}
	}

    @Override
    public void addNextPhoto(DropBoxItem file, int originalFile) {
        Region nextRegion = getNextRegion();
        if (nextRegion != null) {
            nextRegion.setCurrentPhoto(scaleImage(file,nextRegion.getWidth(), nextRegion.getHeight()), originalFile);
            setCurrentRegion(nextRegion);
            cleanOldRegions();
        }
    }


    private void setCurrentRegion(Region region) {
        currentRegion = region;
        infoBoxNeedsUpdate = true;
    }

    protected abstract Region getNextRegion();

    protected abstract void cleanOldRegions();
	
	 @Override
	public void init(int width, int height) {
		// Drops every region; subclasses call this before storing the new surface size.
		regions.clear();
	}

    public void draw(Canvas canvas) {
    	synchronized (regions) {
    		for (Region region : regions) {
    			region.drawTo(canvas);
    		}
    	}
    	// Runs outside the regions lock; it locks the current region instead.
    	checkForInfoBox();
    }

	protected void checkForInfoBox() {
		if (currentRegion != null && infoBoxNeedsUpdate) {
			synchronized (currentRegion) {
				if (currentRegion != null) {
					// The flag stays set while the region awaits its next picture, so the check
					// repeats on every draw until the update happens.
					if (!currentRegion.awaitNextPicture()) {
                        // The cast throws if the context is not a PhotoFrameActivity.
                        PhotoFrameActivity activity = (PhotoFrameActivity) getContext();
                        activity.getSelector().updateInfoBox();
						infoBoxNeedsUpdate = false;
					}
				}
			}
		}
	}

	public int touchedPhoto(float x, float y) {
		Log.i(getClass().getName(), "Touch event " + x + "  " + y);
		// Stays -1 when no region contains the point.
		int result = -1;
		synchronized (regions) {
			// Later regions are drawn on top, so the search starts from the last one.
			for (int i = regions.size() - 1; i >= 0; i--) {
				Region r = regions.get(i);
				if (r.containsPoint(x, y)) {
					Log.i(getClass().getName(), "Found touched photo");
					result = r.getOriginalFile();
					break;
				}
			}
		}
    	return result;
	}
	
	@Override
	public void removeImages() {
		synchronized (regions) {
			for (Region r : regions) {
				Bitmap b = r.getCurrentPhoto();
				if (b != null) {
					b.recycle();
				}
				// Passing null clears the region's photo after its bitmap was recycled.
				r.setCurrentPhoto(null, 0);
			}
		}
	}

	@Override
	public boolean isWarmedUp() {
		synchronized (regions) {
			int nullCount = 0;
			for (Region r : regions) {
				if (r.getCurrentPhoto() == null)
					nullCount++;
			}
			
			// Ready when at most one region still lacks a photo; an empty list also counts as
			// ready.
			return nullCount <= 1;
		}
	}

    @Override
    public void rotateCurrentPicture(int rotationDegrees) {
        // Only the current region is rotated; before any photo has been added nothing happens.
        if (currentRegion != null) {
            currentRegion.rotateCurrent(getContext(),rotationDegrees);
        } else {
            Log.d("RegionLayout","Current region is null - no rotate");
        }
    }
}
