// Stand-in for the SlidingMenu library: the content view lies above a menu view ("behind") and
// slides aside to show it.
package com.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    final FrameLayout behind;
    final FrameLayout above;
    private int behindOffset;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
    }

    public FrameLayout getContent() {
        return above;
    }

    public FrameLayout getMenu() {
        return behind;
    }

    public void setShadowWidthRes(int resId) {
    }

    /** How much of the content stays in sight while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Shows the menu. */
    public void showMenu(boolean animate) {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        float x = Math.max(0, getWidth() - behindOffset);
        if (animate) {
            above.animate().translationX(x);
        } else {
            above.setTranslationX(x);
        }
    }

    /** Shows the menu when it is hidden, and hides it when it shows. */
    public void toggle() {
        if (!menuShowing) {
            showMenu(true);
            return;
        }
        menuShowing = false;
        above.animate().translationX(0).withEndAction(new Runnable() {
            public void run() {
                behind.setVisibility(INVISIBLE);
            }
        });
    }
}
