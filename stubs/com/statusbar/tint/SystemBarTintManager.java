// Stands in for a system bar tint helper: coloured views behind translucent status and navigation bars.
package com.statusbar.tint;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * For API 19 and lower, where the window cannot colour its bars. setupTint adds one hidden view
 * per translucent bar to the window's decor view; the caller shows and colours them.
 */
public class SystemBarTintManager {
    private static final int DEFAULT_TINT = 0x99000000;

    public boolean statusBarAvailable;
    public boolean navBarAvailable;
    public boolean statusBarTintEnabled;
    public View statusBarTintView;
    public View navBarTintView;
    private final Activity activity;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds the tint views for the bars the window has made translucent.
     */
    public void setupTint() {
        int flags = activity.getWindow().getAttributes().flags;
        int navBarHeight = barHeight("navigation_bar_height");
        statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        // Only the height decides; the real helper also checks the system's
        // config_showNavigationBar setting.
        navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0 && navBarHeight > 0;
        if (statusBarAvailable) {
            statusBarTintView = addTintView(barHeight("status_bar_height"), Gravity.TOP);
        }
        if (navBarAvailable) {
            // Always at the bottom; the real helper puts it on the right when a landscape
            // navigation bar sits there.
            navBarTintView = addTintView(navBarHeight, Gravity.BOTTOM);
        }
    }

    /**
     * Shows the tint views in a translucent black.
     */
    public void applyDefaultTint() {
        statusBarTintEnabled = true;
        if (statusBarAvailable) {
            statusBarTintView.setVisibility(View.VISIBLE);
            statusBarTintView.setBackgroundColor(DEFAULT_TINT);
        }
        if (navBarAvailable) {
            navBarTintView.setBackgroundColor(DEFAULT_TINT);
        }
    }

    private int barHeight(String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private View addTintView(int height, int gravity) {
        View view = new View(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        view.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
        return view;
    }
}
