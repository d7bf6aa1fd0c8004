/*
 * Shows one photo at a time that slides up into view from below the surface. Each new photo gets a
 * fresh MoveUpRegion the size of the surface; older regions are told to keep moving up, or are
 * removed once they have passed the top edge. The size comes from init, so init has to run before
 * photos are added or the regions have zero size.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

import be.lorvonor.photo.layout.region.MoveUpRegion;
import be.lorvonor.photo.layout.region.Region;

import java.util.ArrayList;
import java.util.List;

public class SingleFlyUpLayout extends RegionLayout {

    private int width;
    private int height;
 
    public SingleFlyUpLayout(Context context) {
        super(context);
    }

    @Override
    protected Region getNextRegion() {
        // Starts one surface height below the top, e.g. an 800 high surface gives y 800, which
        // slides up to 0.
        Region region = new MoveUpRegion(0, height, width, height);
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
					// The cast holds because only MoveUpRegion objects are added and init empties
					// the list.
					if (((MoveUpRegion)region).isUp(height)) {
						regionsToRemove.add(region);
					} else {
						((MoveUpRegion)region).leave();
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
		return 10;
	}

    
}
