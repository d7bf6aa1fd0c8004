/*
 * Shows one photo at a time that slides in from the left edge. Each new photo gets a fresh
 * MoveXRegion the size of the surface; older regions are told to keep moving right, or are removed
 * once they have passed the right edge. The size comes from init, so init has to run before photos
 * are added or the regions have zero size.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

import be.lorvonor.photo.layout.region.MoveXRegion;
import be.lorvonor.photo.layout.region.Region;

import java.util.ArrayList;
import java.util.List;

public class SingleFlyLayout extends RegionLayout {

    private int width;
    private int height;
 
    public SingleFlyLayout(Context context) {
        super(context);
    }

    @Override
    protected Region getNextRegion() {
        // Starts one surface width left of the screen, e.g. a 1280 wide surface gives x -1280,
        // which slides right to 0.
        Region region = new MoveXRegion(-width, 0, width, height);
        synchronized (regions) {
        	regions.add(region);
        }
        return region;
    }

    @Override
    protected void cleanOldRegions() {
		synchronized (regions) {
	    	List<Region> regionsToRemove = new ArrayList<Region>();
	    	for (Region region : regions) {
				if (region != currentRegion) {
					// The cast holds because only MoveXRegion objects are added and init empties
					// the list.
					if (((MoveXRegion)region).isLeft(width)) {
						regionsToRemove.add(region);
					} else {
						((MoveXRegion)region).leave();
					}
				}
			}
	    	// Removal happens after the loop because removing inside the for-each would throw
	    	// ConcurrentModificationException.
	    	regions.removeAll(regionsToRemove);
		}
    }


    @Override
	public void init(int surfaceWidth, int surfaceHeight) {
		super.init(surfaceWidth, surfaceHeight);
		width = surfaceWidth;
		height = surfaceHeight;
	}
    
	public int toInt() {
		return 6;
	}

    
}
