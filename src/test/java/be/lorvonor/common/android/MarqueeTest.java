package be.lorvonor.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarqueeTest {
    private static final int WIDTH = 300;

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The text field of a marquee laid out WIDTH pixels wide in a window, once it shows the text. */
    private TextView show(String text) {
        // The marquee scrolls without end: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        MarqueeViewSingle marquee = new MarqueeViewSingle(activity, 14);
        frame.addView(marquee, new FrameLayout.LayoutParams(WIDTH, 60));
        activity.setContentView(frame);
        idle(100);
        marquee.setText1(text);
        idle(20);
        return (TextView) ((ViewGroup) marquee.getChildAt(0)).getChildAt(0);
    }

    /** Where the text field is drawn now, from the left edge of the visible strip. */
    private static float left(TextView field) {
        Animation scroll = field.getAnimation();
        if (!scroll.isInitialized()) {
            // as the first frame that draws it does
            View strip = (View) field.getParent();
            scroll.initialize(field.getWidth(), field.getHeight(), strip.getWidth(), strip.getHeight());
        }
        Transformation now = new Transformation();
        scroll.getTransformation(AnimationUtils.currentAnimationTimeMillis(), now);
        float[] values = new float[9];
        now.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /** Milliseconds a long text takes from the right edge until it is out on the left. */
    private int scrollOut(TextSpeed speed) {
        MarqueeViewSingle.setSpeed(speed);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            text.append("scrolling words ");
        }
        TextView field = show(text.toString());
        float x = left(field);
        assertTrue(x >= ((View) field.getParent()).getWidth());
        int elapsed = 0;
        while (x + field.getWidth() > 0) {
            idle(50);
            elapsed += 50;
            float next = left(field);
            assertTrue(next < x);
            x = next;
        }
        assertEquals(speed.getSpeed() * (WIDTH + field.getWidth()), elapsed, 50);
        return elapsed;
    }

    @Test
    public void aLongTextScrollsOutAtTheSpeedSetAndAShortOneStays() {
        int fast = scrollOut(TextSpeed.FAST);
        int slow = scrollOut(TextSpeed.VERY_SLOW);
        assertTrue(slow > 3 * fast);

        MarqueeViewSingle.setSpeed(TextSpeed.FAST);
        assertNull(show("short").getAnimation());
    }
}
