/*
 * Draws one frame of a zoom-out transition on each drawTo call. The end bitmap is painted at its
 * end position, and then a centred crop of the start bitmap is painted on top at the region's
 * origin. innerSize shrinks from 1 toward 0 each frame, so the start image recedes into its centre
 * until the transition ends.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

public class ZoomOutTransition extends Transition
{
   private static final String TAG = "ZoomOutTransition";
   /**
    * Fraction of the start bitmap still shown, from 1.0 for the whole image down to 0.0; it is
    * only ever lowered, once per drawTo.
    */
   private float innerSize;

   ZoomOutTransition(TransitionRegion region, Bitmap startBitmap, Bitmap endBitmap, int delay)
   {
      super(region, startBitmap, endBitmap, delay);
      innerSize = 1.0f;
      Log.d(TAG, "Create transition");
   }

   @Override
   public void drawTo(Canvas canvas)
   {
      if (getEndBitmap() != null && !getEndBitmap().isRecycled())
      {
         Rect src = new Rect(0, 0, getEndBitmap().getWidth(), getEndBitmap().getHeight());
         Rect dst = new Rect(getEndX(), getEndY(), getEndX() + getEndBitmap().getWidth(), getEndY()
               + getEndBitmap().getHeight());
         canvas.drawBitmap(getEndBitmap(), src, dst, null);
      }
      else
      {
         Log.w(TAG, "No end bitmap means nothing to do");
         // Even after ending here, this frame still draws the start bitmap and lowers innerSize.
         endTransition();
      }

      if (getStartBitmap() != null && !getStartBitmap().isRecycled())
      {
         Rect src = calculateZoomRect();
         Rect dst = new Rect(src);
         // The source rect itself is offset, so each visible pixel stays where it sat when the
         // whole start bitmap covered the region; the border vanishes instead of the image
         // scaling.
         dst.offset(getRegion().getX(), getRegion().getY());

         canvas.drawBitmap(getStartBitmap(), src, dst, null);
      }

      innerSize = innerSize - calculateSpeed();
      if (innerSize <= 0)
      {
         endTransition();
         // Clamping to zero makes later frames use an empty centred rect instead of a negative
         // size.
         innerSize = 0.0f;
      }
   }

   public Rect calculateZoomRect()
   {
      int bitmapWidth = getStartBitmap().getWidth();
      int bitmapHeight = getStartBitmap().getHeight();

      // Shrink the visible part of the start bitmap towards its centre.
      int movementX = (int) (bitmapWidth * innerSize / 2.0f);
      int movementY = (int) (bitmapHeight * innerSize / 2.0f);

      // Example: width 200 and innerSize 0.5 give movementX 50, so left is 50 and right is 150,
      // the middle half of the image.
      int left = correctValue(bitmapWidth / 2 - movementX, bitmapWidth);
      int top = correctValue(bitmapHeight / 2 - movementY, bitmapHeight);
      int right = correctValue(bitmapWidth / 2 + movementX, bitmapWidth);
      int bottom = correctValue(bitmapHeight / 2 + movementY, bitmapHeight);

      return new Rect(left, top, right, bottom);
   }

   @Override
   public int getInt()
   {
      return TransitionType.ZOOM_OUT.ordinal();
   }
}
