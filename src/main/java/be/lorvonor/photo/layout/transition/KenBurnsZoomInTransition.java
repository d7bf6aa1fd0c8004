/*
 * Zooms the end bitmap in on one point, chosen in the constructor as the midpoint of the first
 * face found, or the bitmap center if detection finds nothing or fails. Each drawTo call crops a
 * box around that point whose size is innerSize times the bitmap, scales it to the region, and
 * shrinks innerSize from 1 toward 0.8. endTransition is overridden to hand the region a bitmap of
 * the final crop instead of the full picture.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.BitmapHelper;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

/**
 * Zooms in on the first detected face, or on the center of the picture
 * 
 *
 */
public class KenBurnsZoomInTransition extends Transition {

	private static final int MAX_NB_FACES = 1;

	private PointF centerPoint;
	private float innerSize = 1;

	private final static String TAG = "KenBurnsZoomInTransition";

	KenBurnsZoomInTransition(TransitionRegion region, Bitmap prev,
			Bitmap current, int id) {
		super(region, prev, current, id);
		Log.d(TAG, "Create transition");
		// centerPoint is set only in this branch. calculateZoomRect reads it, and drawTo and
		// endTransition call it only when the end bitmap is usable.
		if (getEndBitmap() != null && !getEndBitmap().isRecycled()) {
			FaceDetector.Face[] faces = new FaceDetector.Face[MAX_NB_FACES];
			FaceDetector detector;
			int foundFaces = 0;
			try {
				detector = new FaceDetector(current.getWidth(),
						current.getHeight(), MAX_NB_FACES);
				// The face search runs on an RGB_565 copy because android.media.FaceDetector
				// accepts only that bitmap format.
				Bitmap faceBitmap = Bitmap.createBitmap(current.getWidth(),
						current.getHeight(), Bitmap.Config.RGB_565);
				Paint p = new Paint();
				p.setDither(true);
				Canvas c = new Canvas();
				c.setBitmap(faceBitmap);
				c.drawBitmap(current, 0, 0, p);
				foundFaces = detector.findFaces(faceBitmap, faces);
				faceBitmap.recycle();
			} catch (Exception e) {
				Log.e(TAG, "Error searching faces " + e.getMessage());
			} catch (OutOfMemoryError o) {
				Log.e(TAG, "Error searching faces " + o.getMessage());
			}
			Log.i(TAG, "Faces " + foundFaces + " " + faces[0]);
			// Any failure above leaves foundFaces at 0, which falls back to the center.
			if (foundFaces == 0 || faces.length==0 || faces[0] == null) {
				Log.d(TAG, "Did not find face -> start from center");
				centerPoint = new PointF(current.getWidth() / 2,
						current.getHeight() / 2);
			} else {
				Log.d(TAG, "Did find face ->  " + faces[0].confidence() + " "
						+ faces[0].eyesDistance());
				centerPoint = new PointF();
				faces[0].getMidPoint(centerPoint);
				Log.d(TAG, "Start from " + centerPoint);
			}

		}
	}

	@Override
	public void drawTo(Canvas to) {
		if (getEndBitmap() != null && !getEndBitmap().isRecycled()) {
			Rect src = calculateZoomRect();
			float scaleFactor = BitmapHelper.calculateScaleFactor(getRegion().getWidth(), getRegion().getHeight(), src);			
			int newDst = (int) (src.width() * scaleFactor);
			int height = (int) (scaleFactor * src.height());
			int startX = getRegion().getXFor(newDst);
			int startY = getRegion().getYFor(height);
			Rect dst = new Rect(startX, startY, startX + newDst, startY + height);
			to.drawBitmap(getEndBitmap(), src, dst, null);
		} else {
			endTransition();
		}
		// Moves a quarter of calculateSpeed() per frame, so the 0.2 span from 1 to 0.8 takes as
		// many frames as a 0.8 span would at full speed.
		innerSize -= calculateSpeed()/4f;
		if (innerSize <= 0.8f) {
			endTransition();
			innerSize = 0.8f;
		}
	}

	public Rect calculateZoomRect() {
		final int width = getEndBitmap().getWidth();
		final int height = getEndBitmap().getHeight();

		// Example: a 1000 by 800 bitmap, face midpoint (300, 300) and innerSize 0.8 give deltas
		// 400 and 320. The raw box then runs from (-100, -20) to (700, 620) before correctValue is
		// applied with the bitmap's width or height.
		int xDelta = (int) ((innerSize * width) / 2f);
		int yDelta = (int) ((innerSize * height) / 2f);

		int startX = correctValue(centerPoint.x - xDelta, width);
		int startY = correctValue(centerPoint.y - yDelta, height);
		int endX = correctValue(centerPoint.x + xDelta, width);
		int endY = correctValue(centerPoint.y + yDelta, height);

		return new Rect(startX, startY, endX, endY);
	}


	@Override
	public int getInt() {
		return TransitionType.KEN_BURNS_ZOOM_IN.ordinal();
	}

	@Override
	public void endTransition() {
		// Without a usable end bitmap there is nothing to crop.
		if (getEndBitmap() == null || getEndBitmap().isRecycled()) {
			super.endTransition();
			return;
		}
		Rect src = calculateZoomRect();
		// Starts as the uncropped end bitmap, so if the allocation below throws OutOfMemoryError,
		// the region receives that instead.
		Bitmap newBitmap = getEndBitmap();
		try {
			// Sizes the bitmap with the same scale-factor arithmetic that drawTo uses for its
			// frames.
			double scaleFactor = BitmapHelper.calculateScaleFactor(getRegion().getWidth(), getRegion().getHeight(), src);			
			int newDst = (int) (src.width() * scaleFactor);
			int height = (int) (scaleFactor * src.height());
			newBitmap = Bitmap.createBitmap(newDst, height,
					Bitmap.Config.ARGB_8888);
			Rect dst = new Rect(0, 0, newDst, height);
			Paint p = new Paint();
			p.setDither(true);
			Canvas c = new Canvas();
			c.setBitmap(newBitmap);
			c.drawBitmap(getEndBitmap(), src, dst, p);
		} catch (OutOfMemoryError out) {
			// don't crash
		}
		getRegion().transitionDone(newBitmap,this.itemId);
	}

}
