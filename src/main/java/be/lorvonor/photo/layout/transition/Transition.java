/*
 * Holds what the frame-by-frame transitions share: the region drawn into, the outgoing and
 * incoming bitmaps, the item id, and the centered position of the incoming bitmap. Subclasses
 * advance their own progress in drawTo. They use calculateSpeed per frame and correctValue to keep
 * source rectangles inside a bitmap, then call endTransition to hand the end bitmap and item id
 * back to the region. createTransition maps a TransitionType to a subclass and resolves RANDOM by
 * picking another type.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.StaticTransitionHelper;
import be.lorvonor.photo.layout.region.TransitionRegion;

public abstract class Transition {
    private static final String TAG = "Transition";

    private Bitmap startBitmap;
    private Bitmap endBitmap;
    private TransitionRegion region;
    /**
     * These form the top-left corner that centers the end bitmap in the region. Both stay 0 when
     * the end bitmap is null or recycled at construction.
     */
    private int endX, endY;
    protected int itemId;


    Transition(TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        this.region = region;
        this.startBitmap = startBitmap;
        this.endBitmap = endBitmap;
        this.itemId = itemId;
        if(endBitmap != null && ! endBitmap.isRecycled()) {
            // Example: getRegionX 100, region width 800 and a bitmap 600 wide give 100 + 100 =
            // 200. A bitmap wider than the region gives a negative offset, so it overhangs evenly
            // on both sides.
            this.endX = region.getRegionX() + (region.getWidth() - endBitmap.getWidth()) / 2;
            this.endY = region.getRegionY() + (region.getHeight() - endBitmap.getHeight()) / 2;
        }
    }

    /**
     * Passes the stored end bitmap, which may be null, together with this transition's item id to
     * the region.
     */
    void endTransition() {
        region.transitionDone(endBitmap,itemId);
    }

    /**
     * Access the start bitmap
     */
    Bitmap getStartBitmap() {
        return startBitmap;
    }

    Bitmap getEndBitmap() {
        return endBitmap;
    }

    public TransitionRegion getRegion() {
        return region;
    }

    int correctValue(float value, int maxValue) {
        return correctValue((int) value, maxValue);
    }

    /**
     * Clamps into 0..maxValue inclusive. The float overload first truncates toward zero, so -0.7
     * becomes 0 and 5.9 becomes 5.
     */
    int correctValue(int value, int maxValue) {
        if(value < 0) {
            return 0;
        }
        else if(value > maxValue) {
            return maxValue;
        }
        return value;
    }

    /**
     * Progress added per frame is 20 divided by TRANSITION_TIME times 1000. A TRANSITION_TIME of 2
     * gives 0.01, or 100 frames for a linear run from 0 to 1.
     */
    float calculateSpeed() {
        return 20.0f / (StaticTransitionHelper.TRANSITION_TIME * 1000);
    }

    int getEndX() {
        return endX;
    }

    int getEndY() {
        return endY;
    }

    public abstract void drawTo(final Canvas canvas);

    /**
     * A null type throws NullPointerException at the switch. Any value without a case falls back
     * to a zoom-out.
     */
    public static Transition createTransition(TransitionType transition, TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        Transition transitionToUse;
        switch (transition) {
            case DISSOLVE:
                transitionToUse = new DissolveTransition(region, startBitmap, endBitmap,itemId);
                break;
            case FADE_IN_OUT:
                transitionToUse = new FadeTransition(region, startBitmap, endBitmap, itemId);
                break;
            case ZOOM_IN:
                transitionToUse = new ZoomInTransition(region, startBitmap, endBitmap, itemId);
                break;
            case ZOOM_OUT:
                transitionToUse = new ZoomOutTransition(region, startBitmap, endBitmap, itemId);
                break;
            case SLIDE_LEFT:
                transitionToUse = new SlideLeftTransition(region, startBitmap, endBitmap, itemId);
                break;
            case SLIDE_RIGHT:
                transitionToUse = new SlideRightTransition(region, startBitmap, endBitmap, itemId);
                break;
            case KEN_BURNS_ZOOM_OUT:
                transitionToUse = new KenBurnsZoomOutTransition(region, startBitmap, endBitmap, itemId);
                break;
            case KEN_BURNS_ZOOM_IN:
                transitionToUse = new KenBurnsZoomInTransition(region, startBitmap, endBitmap, itemId);
                break;
            case GRAY_SCALE:
                transitionToUse = new GrayScaleTransition(region, startBitmap, endBitmap, itemId);
                break;
            case PAGE_TURN:
                transitionToUse = new PageTurnTransition(region, startBitmap, endBitmap, itemId);
                break;
            case BLINDS:
                transitionToUse = new BlindsTransition(region, startBitmap, endBitmap, itemId);
                break;
            case PUSH_LEFT:
                transitionToUse = new PushLeftTransition(region, startBitmap, endBitmap, itemId);
                break;
            case PUSH_RIGHT:
                transitionToUse = new PushRightTransition(region, startBitmap, endBitmap, itemId);
                break;
            case PUSH_UP:
                transitionToUse = new PushUpTransition(region, startBitmap, endBitmap, itemId);
                break;
            case PUSH_DOWN:
                transitionToUse = new PushDownTransition(region, startBitmap, endBitmap, itemId);
                break;
            case RANDOM:
                int randomNumber = getRandomType();
                Log.d(TAG, "Choosing a random transition " + randomNumber);
                // The random index covers every TransitionType, RANDOM included, so this can
                // recurse again until another type comes up.
                transitionToUse = createTransition(TransitionType.values()[randomNumber], region, startBitmap, endBitmap, itemId);
                break;
            case NO_TRANSITION:
                transitionToUse = new NoTransition(region, startBitmap, endBitmap, itemId);
                break;
            default:
                transitionToUse = new ZoomOutTransition(region, startBitmap, endBitmap, itemId);
        }
        return transitionToUse;
    }

    private static int getRandomType() {
        // Math.random returns less than 1, so the index runs from 0 to length - 1.
        return (int) (Math.random() * TransitionType.values().length);
    }

    /**
     * Returns the ordinal of this transition's TransitionType, so the value shifts if that enum is
     * reordered.
     */
    public abstract int getInt();

}
