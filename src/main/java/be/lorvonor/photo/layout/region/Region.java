/*
 * Base for one rectangle of the screen holding at most one bitmap, drawn scaled by a factor and
 * centered in the rectangle. x, y, width and height are the bounds in canvas pixels; subclasses
 * move them in getPaint or replace getX and getY to animate. The factor resets to 1 when a photo
 * is set and is recomputed by updateDimensions through BitmapHelper. getNextPhoto, getPaintForNext
 * and awaitNextPicture return neutral values here so a subclass can draw a second bitmap or hold
 * back the info box.
 */
package be.lorvonor.photo.layout.region;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.AspectRatioType;
import be.lorvonor.common.bitmap.BitmapHelper;

public abstract class Region {
    private static final String TAG = "Region";

	/**
	 * Share of the region size that moving subclasses advance per step; 0.03 means about 34 steps
	 * for a full slide.
	 */
	public static double MOVE_PERCENTAGE = 0.03; 

	private Bitmap currentPhoto;
	/**
	 * Stays 0 until a photo is set or updateDimensions runs.
	 */
	private float factor;

	protected int x, y, width, height;

	/**
	 * Identifier handed back when the region is touched.
	 */
	private int originalFile;
	
	public Region(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Bitmap getCurrentPhoto() {
		return currentPhoto;
	}

	public Bitmap getNextPhoto() {
		return null;
	}

	public Paint getPaintForNext() {
		return null;
	}

	public abstract Paint getPaint();

	public void setCurrentPhoto(Bitmap photo, int originalFile) {
		// A null photo clears the bitmap but keeps the old originalFile and factor.
		if (photo != null) {
			this.currentPhoto = photo;
			this.originalFile = originalFile;
			factor = 1f;
		} else {
			Log.e(TAG, "Skip photo - clear region");
			this.currentPhoto = null;
		}
	}

	public int getRegionX() {
		return x;
	}

	public int getRegionY() {
		return y;
	}

	public int getX() {
		if (currentPhoto != null && getScaledPhotoWidth() != width) {
			// Centers the scaled photo, e.g. region x 0, width 1000 and scaled width 800 give 100;
			// a wider photo gives a negative offset.
			return x + ((width - getScaledPhotoWidth()) / 2);
		}
		return x;
	}

	public int getY() {
		if (currentPhoto != null && getScaledPhotoHeight() != height) {
			return y + ((height - getScaledPhotoHeight()) / 2);
		}
		return y;
	}

	protected int getScaledPhotoWidth() {
		return getScaledPhotoWidth(currentPhoto);
	}

	protected int getScaledPhotoHeight() {
		return getScaledPhotoHeight(currentPhoto);
	}

	protected int getScaledPhotoWidth(Bitmap photoBitmap) {
		// With no photo the region counts as filled, so the centering offset is 0.
		if (photoBitmap == null) {
			return width;
		} else {
			return (int) (photoBitmap.getWidth() * getPhotoFactor());
		}
	}

	/**
	 * Scales a raw pixel width with the same factor as the current photo.
	 */
	protected int getScaledPhotoWidth(int photoWidth) {
		return (int) (photoWidth * getPhotoFactor());
	}

	protected int getScaledPhotoHeight(Bitmap photoBitmap) {
		if (photoBitmap == null) {
			return height;
		} else {
			return (int) (photoBitmap.getHeight() * getPhotoFactor());
		}
	}

	protected int getScaledPhotoHeight(int photoHeight) {
		return (int) (photoHeight * getPhotoFactor());
	}
	
	private float getPhotoFactor() {
		return factor;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getOriginalFile() {
		return originalFile;
	}

	public boolean containsPoint(float pointX, float pointY) {
		Log.d(getClass().getName(), "Check if " + x + " " + y + " " + width + " " + height
				+ " contains point");

		// Inclusive on all four edges and based on the region bounds, not the drawn photo's size.
		return pointX >= x && pointY >= y && pointX <= x + width && pointY <= y + height;
	}

	public boolean awaitNextPicture() {
		return false;
	}

	public int getXForNext() {
		return getX();
	}

	/**
	 * Same centering as getX, but for a photo not yet set, still using the current factor.
	 */
	public int getXFor(Bitmap photo) {
		if (photo != null && getScaledPhotoWidth(photo) != width) {
			return x + ((width - getScaledPhotoWidth(photo)) / 2);
		}
		return x;
	}

	public int getXFor(int scaledPhotoWidth) {
		// Unlike the Bitmap overload this always centers, even when the sizes match, where the
		// offset is simply 0.
		return x + ((width - getScaledPhotoWidth(scaledPhotoWidth)) / 2);
	}

	public int getYForNext() {
		return getY();
	}

	public int getYFor(Bitmap photo) {
		if (photo != null && getScaledPhotoHeight(photo) != height) {
			return y + ((height - getScaledPhotoHeight(photo)) / 2);
		}
		return y;
	}

	public int getYFor(int scaledPhotoHeight) {
		return y + ((height - getScaledPhotoHeight(scaledPhotoHeight)) / 2);
	}

	public void rotateCurrent(Context context,int rotationDegrees) {
		if (currentPhoto != null) {
			Log.d(getClass().getName(),"Rotate " + rotationDegrees);
			// The rotated bitmap replaces the current one; factor and originalFile are kept.
			currentPhoto = BitmapHelper.convertBitMap(width, height, currentPhoto, rotationDegrees, 1f, 1f, AspectRatioType.DEFAULT);
		}
	}

	public long drawTo(Canvas canvas) {
        // A zero-size region draws nothing and reports 0 ms.
        if (width == 0 || height == 0) {
        	return 0;
        }
        long start = SystemClock.elapsedRealtime();
		// A recycled bitmap is skipped because Canvas throws when asked to draw one.
		if (getCurrentPhoto() != null && !getCurrentPhoto().isRecycled()) {
			// The whole bitmap is stretched into a rectangle at getX, getY with the scaled size,
			// using the subclass paint.
			canvas.drawBitmap(getCurrentPhoto(), new Rect(0, 0, currentPhoto.getWidth(), currentPhoto.getHeight()), 
					new Rect(getX(), getY(), getX()+getScaledPhotoWidth(), getY()+getScaledPhotoHeight()), getPaint());
            // A second bitmap, if a subclass supplies one, is drawn unscaled on top at its own
            // position.
            if (getNextPhoto() != null) {
                canvas.drawBitmap(getNextPhoto(), getXForNext(), getYForNext(), getPaintForNext());
            }
        }
		return SystemClock.elapsedRealtime() - start;
	}

	public void updateDimensions(int newX, int newY, int newWidth, int newHeight) {
		x = newX;
		y = newY;
		width = newWidth;
		height = newHeight;

		// Bounds are stored first so the new factor is computed for the new size.
		factor = BitmapHelper.calculateScaleFactor(width, height, currentPhoto);
	}
}
