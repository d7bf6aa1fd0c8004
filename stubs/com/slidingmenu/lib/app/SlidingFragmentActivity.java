// Stand-in for the SlidingMenu library: an activity whose content slides over a menu view.
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends Activity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            super.setContentView(slidingMenu);
        }
        return slidingMenu;
    }

    // The overloads do not call one another, so a subclass that overrides all three sees each
    // content change once.
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup content = getSlidingMenu().getContent();
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        setAbove(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setAbove(view, params);
    }

    private void setAbove(View view, ViewGroup.LayoutParams params) {
        ViewGroup content = getSlidingMenu().getContent();
        content.removeAllViews();
        content.addView(view, params);
    }

    public void setBehindContentView(int layoutResID) {
        ViewGroup menu = getSlidingMenu().getMenu();
        menu.removeAllViews();
        getLayoutInflater().inflate(layoutResID, menu, true);
    }

    /** Finds views of the content first, then those of the menu. */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && slidingMenu != null) {
            view = slidingMenu.getMenu().findViewById(id);
        }
        return view;
    }
}
