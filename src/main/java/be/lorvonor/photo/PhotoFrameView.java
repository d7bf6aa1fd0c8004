/*
 * Draws the slideshow layout and an optional status line, and turns touch gestures into slideshow
 * actions. The activity supplies a BaseSelector thread and a Layout; onSizeChanged sizes the
 * layout and starts the selector once, and end stops and joins it. onDraw paints the layout and
 * then, while the selector runs, builds a line from date, time, numbering, folder or file name,
 * EXIF date and title and remaining seconds, each part gated by an OptionsActivity setting. A
 * double tap opens the sliding menu, single taps near the bottom corners change speed or open a
 * touched photo, and a rightward fling advances the photo.
 */
package be.lorvonor.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import be.lorvonor.common.Log;
import be.lorvonor.common.prefs.TextPosition;
import be.lorvonor.photo.layout.Layout;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.selector.BaseSelector;
import be.lorvonor.photo.util.ExifInfo;
import be.lorvonor.photo.web.R;

import java.util.Date;

/**
 * Custom view in which a slideshow is displayed.
 */
public class PhotoFrameView extends View {

    private static final String TAG = "PhotoFrameView";
    // Layout to display the images.
    private Layout layout;
    // Selector to select set of images to choose.
    private BaseSelector selector;
    // Properties for drawing numbering.
    private final Paint textPaint = new Paint();
    private final int scaledSize;
    /**
     * Translucent dark gray background drawn behind the status text.
     */
    private final Paint rectPaint;
    // Time indication
    private Date now;
    /**
     * now is a clock that onDraw advances by the elapsed realtime since offset, and offset holds
     * the last elapsedRealtime reading.
     */
    private long offset;
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Returning true claims the gesture at the down event; otherwise the detector would not
        // report the taps, double taps or flings that follow.
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i(TAG, "Long press");
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The context must be a PhotoFrameActivity, or the cast below throws.
            Log.i(TAG, "Double tap");
            ((PhotoFrameActivity) getContext()).openSlidingMenu();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i(TAG, "Single tap confirmed");
            boolean result = false;
            // Taps in the outer tenth on either side are ignored: with a width of 1000, an x below
            // 100 or above 900 returns false.
            if (e.getX() < getWidth() * 0.1 || e.getX() > getWidth() - getWidth() * 0.1) {
                return result;
            }
            // A negative index means that no photo was hit.
            int touchedPhoto = layout.touchedPhoto(e.getX(), e.getY());
            if (touchedPhoto < 0) {
                Log.i(TAG, "Touch " + e.getX() + " / " + e.getY());
                // Only the bottom fifth acts as a speed control. With a width of 1000, x from 100
                // to 200 slows the slideshow, x from 800 to 900 speeds it up, and the middle does
                // nothing.
                if (e.getY() > getHeight() * 0.8) {
                    if (e.getX() < getWidth() * 0.2) {
                        Log.i(TAG, "Slower");
                        // adaptSpeed(1) is the slower direction and adaptSpeed(-1) the faster one;
                        // a toast then shows the new delay.
                        selector.adaptSpeed(1);
                        showCurrentSpeed();
                        result = true;
                    } else if (e.getX() > getWidth() * 0.8) {
                        Log.i(TAG, "Faster");
                        selector.adaptSpeed(-1);
                        showCurrentSpeed();
                        result = true;
                    }
                }
            } else {
                PhotoFrameActivity context = (PhotoFrameActivity) getContext();
                // The hit index is passed on reduced by one.
                context.showPhoto(touchedPhoto - 1);
                result = true;
            }
            return result;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.i(TAG, "Fling detected");
            String str = "";
            // A horizontal move of more than 50 pixels counts as a swipe. Only a rightward swipe
            // acts, by moving the selector to the next photo; the other directions are only
            // logged.
            if (e1.getX() - e2.getX() > 50) {
                str = str + "Swipe Left\n";
            } else if (e2.getX() - e1.getX() > 50) {
                str = str + "Swipe Right\n";
                selector.toNextPhoto();
            } else {
                str = str + "\n";
            }


            if (e1.getY() - e2.getY() > 50) {
                str = str + "Swipe Up\n";
            } else if (e2.getY() - e1.getY() > 50) {
                str = str + "Swipe Down\n";
            } else {
                str = str + "\n";
            }

            Log.i(TAG, "Fling " + str);
            // The base listener returns false, so a fling is not reported as handled.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    GestureDetector gestureDetector;

    public PhotoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is the real UI for displaying the slideshow.
        // Initialize numbering properties.
        textPaint.setColor(OptionsActivity.getTextColor(context));
        // The text size comes from a dimension resource in pixels, and the status box sizes below
        // are derived from it.
        scaledSize = getResources().getDimensionPixelSize(R.dimen.font_size_number);
        textPaint.setTextSize(scaledSize);

        rectPaint = new Paint();
        rectPaint.setColor(Color.DKGRAY);
        // An alpha of 50 out of 255 makes the box mostly transparent.
        rectPaint.setAlpha(50);
        now = new Date();
        offset = SystemClock.elapsedRealtime();
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    public void onDraw(Canvas canvas) {
        // Draw the layout.
        layout.draw(canvas);

        // The layout is always drawn, but the status line is drawn only while a selector is
        // running.
        if (selector == null || !selector.isRunning()) {
            return;
        }

        // Build the text to display.
        String toDisplay = "";
        long nowTime = SystemClock.elapsedRealtime();
        // Advancing now by the elapsed realtime delta keeps the clock moving from its construction
        // time without rereading wall-clock time; a 1500 ms gap between frames adds 1.5 s.
        now.setTime(now.getTime() + (nowTime - offset));
        offset = nowTime;
        // Each part is appended only if its setting is on, and all parts but the date start with a
        // space, so the line begins with a space when the date is off.
        if (OptionsActivity.getBoolean(getContext(), "SHOW_DATE", false)) {
            toDisplay += DateFormat.format(OptionsActivity.getDateFormat(getContext()), now).toString();
        }

        if (OptionsActivity.getBoolean(getContext(), "SHOW_TIME", false)) {
            toDisplay += " " + DateFormat.format("kk:mm", now).toString();
        }

        if (OptionsActivity.showNumbering(getContext())) {
            toDisplay += " " + selector.getCurrentNumberOfFile() + "/" + selector.getNumberOfFiles();
        }

        boolean showDirectory = OptionsActivity.getBoolean(getContext(), "SHOW_FOLDERNAME", false);
        boolean showFilename = OptionsActivity.showFileName(getContext());
        // The folder and file name settings combine into three cases: the folder only, the name
        // only, or the full path when both are on.
        if (showDirectory && !showFilename) {
            toDisplay += " " + selector.getSlideShow().getLocation().getBaseFolder();
        }
        if (showFilename && !showDirectory) {
            toDisplay += " " + selector.getCurrentFileName();
        }
        if (showFilename && showDirectory) {
            toDisplay += " " + selector.getCurrentFullPath();
        }

        if (OptionsActivity.includeDate(getContext())) {
            toDisplay += " " + ExifInfo.getDate();
        }

        if (OptionsActivity.includeTitle(getContext())) {
            toDisplay += " " + ExifInfo.getTitle();
        }

        // Remaining time in seconds, rounded.
        if (OptionsActivity.getBoolean(getContext(), "SHOW_COUNTER", false)) {
            // Adding 700 before the integer division rounds up once 300 ms or more of the next
            // second remain: 2300 ms shows 3, and 2299 ms shows 2.
            toDisplay += " * " + ((selector.getTimeLeft() + 700) / 1000);
        }

        // Draw the text.
        if (OptionsActivity.getTextPosition(getContext()) == TextPosition.TOP_LEFT) {
            // 2 space margin
            canvas.drawRect(0, 0, textPaint.measureText(toDisplay) + 6, scaledSize + 6, rectPaint);
            // The baseline sits 2 px below the text size, inside a box six pixels taller than the
            // text and six pixels wider.
            canvas.drawText(toDisplay, 2, scaledSize + 2, textPaint);
        } else {
            // At the bottom, with a height of 800 and a text size of 30, the box spans y 738 to
            // 770 and the baseline is at 768.
            canvas.drawRect(2, this.getHeight() - 2 - scaledSize*2, textPaint.measureText(toDisplay) + 6,
                    this.getHeight() - scaledSize, rectPaint);
            canvas.drawText(toDisplay, 2, this.getHeight() - 2 - scaledSize, textPaint);

        }
    }

    // Init the layout when the view has sized.
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, so the layout is initialised and the selector started only once
        // the view has a real size; the layout must already be set by then.
        if (w > 0 && h > 0) {
            layout.init(w, h);
            Log.i("PhotoFrame", "height = " + h + " width = " + w + " previous " + oldw + " " + oldh);
            start();
        }
    }

    // View coming to foreground, and start the selector thread.
    public void start() {
        Log.i("PhotoFrame", "height = " + getHeight() + " width = " + getWidth() + " selector " + selector);
        // A Thread can be started only once, so the selector is started only from the NEW state;
        // after it has run, calling start again does nothing.
        if (selector != null && !selector.isAlive() && selector.getState() == Thread.State.NEW) {
            selector.start();
        }
    }

    // Application ending, so make sure the selector is stopping.
    public void end() {
        Log.i("View", "End requested");
        if (selector != null && selector.isAlive()) {
            boolean retry = true;
            // Wait until the selector is stopped.
            Log.i("View", "Selector should stop running.");
            // Stopping clears the running flag and joins the thread. An interrupt during the join
            // is swallowed and the wait starts over, so end returns only once the selector has
            // finished.
            while (retry) {
                try {
                    selector.setRunning(false);
                    selector.join();
                    retry = false;
                    Log.i("View", "Selector is stopped.");
                } catch (InterruptedException e) {
                    // ignore, retry.
                }
            }

        }
    }

    public void setSelector(BaseSelector selector) {
        // setSelector must be called before setLayout for the selector to receive the layout.
        this.selector = selector;
    }

    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "Check gesture");
        // When the detector handles the event, the base view's own touch handling is skipped.
        if (gestureDetector.onTouchEvent(event)) {
            Log.i(TAG, "Identified gesture");
            // A gesture is identified
            return true;
        } else {
            Log.i(TAG, "Not a gesture");
            // Pass the event to other touch-event registered handlers
            return super.onTouchEvent(event);
        }
    }

    private void showCurrentSpeed() {
        // The message joins the localised prefix, the selector's current speed and the localised
        // seconds suffix.
        String message = getContext().getString(R.string.current_delay) + selector.getCurrentSpeed() + getContext().getString(R.string.seconds);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void setLayout(Layout layout) {
        Log.i(TAG, "Setting layout to " + layout);
        this.layout = layout;
        // Without a selector the layout is only stored. With one, the layout is sized to the
        // current view dimensions, handed to the selector, and a redraw is requested; a null
        // layout is still passed to the selector.
        if (selector != null) {
            if (layout != null) {
                layout.init(getWidth(), getHeight());
            }
            selector.setLayout(layout);
            invalidate();
        }
    }
}
