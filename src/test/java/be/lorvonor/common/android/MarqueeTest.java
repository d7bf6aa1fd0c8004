package be.lorvonor.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarqueeTest {
    /** How long the text takes to scroll across once. */
    private int scroll(TextSpeed speed, String text) {
        MarqueeViewSingle.setSpeed(speed);
        return new MarqueeViewSingle(RuntimeEnvironment.getApplication(), 14).setText1(text);
    }

    @Test
    public void aLongTextScrollsAtTheSpeedSet() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append("scrolling words ");
        }
        int fast = scroll(TextSpeed.FAST, text.toString());
        int slow = scroll(TextSpeed.VERY_SLOW, text.toString());
        assertTrue(fast > 0);
        assertEquals(fast * TextSpeed.VERY_SLOW.getSpeed() / TextSpeed.FAST.getSpeed(), slow, 20);
        assertEquals(0, scroll(TextSpeed.FAST, "short"));
    }
}
