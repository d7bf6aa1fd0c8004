/*
 * Shows one photo at a time that slides down into view from above the surface. Each new photo gets
 * a fresh MoveDownRegion the size of the surface; older regions are told to keep leaving, or are
 * removed once they have moved fully below the bottom edge. The size comes from init, so init has
 * to run before photos are added or the regions have zero size and draw nothing.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

import be.lorvonor.photo.layout.region.MoveDownRegion;
import be.lorvonor.photo.layout.region.Region;

import java.util.ArrayList;
import java.util.List;

public class SingleFlyDownLayout extends RegionLayout {

    private int width;
    private int height;
 
    public SingleFlyDownLayout(Context context) {
        super(context);
    }

    @Override
    protected Region getNextRegion() {
        // Starts one surface height above the top, e.g. a 1280x800 surface gives a region at y
        // -800 that slides down to 0.
        Region region = new MoveDownRegion(0, -height, width, height);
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
					// The cast holds because getNextRegion adds only MoveDownRegion objects and
					// init empties the list.
					if (((MoveDownRegion)region).isDown(height)) {
						regionsToRemove.add(region);
					} else {
						((MoveDownRegion)region).leave();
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
		return 9;
	}

    
}
