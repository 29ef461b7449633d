// Stands in for the drawer library's drawer builder.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * h() moves the activity's content into a DrawerLayout whose drawer slides in from the start
 * edge: the header above a scrolling list of the rows.
 */
public class d_2 {
    private Activity activity;
    private Toolbar toolbar;
    private boolean toggle;
    private boolean statusBar;
    private boolean selectFirst;
    private a_2 header;
    private com.mikepenz.materialdrawer.c.a.a[] items = new com.mikepenz.materialdrawer.c.a.a[0];
    private c_2.c drawerListener;
    private c_2.a itemListener;
    private Bundle savedInstanceState;

    public d_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    public d_2 a(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /**
     * The toolbar's navigation button shows the drawer icon and opens and closes the drawer.
     */
    public d_2 a() {
        toggle = true;
        return this;
    }

    /**
     * The drawer layout colours the status bar in the theme's dark primary colour.
     */
    public d_2 b() {
        statusBar = true;
        return this;
    }

    /**
     * The first selectable row starts selected, unless the saved state names another.
     */
    public d_2 g() {
        selectFirst = true;
        return this;
    }

    public d_2 a(a_2 header) {
        this.header = header;
        return this;
    }

    public d_2 a(com.mikepenz.materialdrawer.c.a.a... items) {
        this.items = items;
        return this;
    }

    public d_2 a(c_2.c drawerListener) {
        this.drawerListener = drawerListener;
        return this;
    }

    public d_2 a(c_2.a itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    /**
     * Saved state (see c_2.a(Bundle)): the row selected before is selected again.
     */
    public d_2 a(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return this;
    }

    public c_2 h() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View main = content.getChildAt(0);
        content.removeView(main);
        DrawerLayout layout = new DrawerLayout(activity);
        layout.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TypedArray colors = activity.obtainStyledAttributes(new int[]{android.R.attr.colorBackground,
                android.support.v7.appcompat.R.attr.colorPrimaryDark});
        LinearLayout slider = new LinearLayout(activity);
        slider.setOrientation(LinearLayout.VERTICAL);
        slider.setBackgroundColor(colors.getColor(0, Color.WHITE));
        slider.setClickable(true);
        if (header != null) {
            slider.addView(header.view);
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        slider.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        float dp = activity.getResources().getDisplayMetrics().density;
        int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels - (int) (56 * dp), (int) (320 * dp));
        layout.addView(slider, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        content.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (statusBar) {
            layout.setStatusBarBackgroundColor(colors.getColor(1, Color.BLACK));
        }
        colors.recycle();

        c_2 drawer = new c_2(layout, slider, list, header, items, itemListener, drawerListener);
        if (toggle) {
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, layout, toolbar, 0, 0);
            layout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }
        long restored = savedInstanceState == null ? -1 : savedInstanceState.getLong(c_2.SELECTION_KEY, -1);
        if (restored != -1) {
            drawer.a(restored, false);
        } else if (selectFirst) {
            for (com.mikepenz.materialdrawer.c.a.a item : items) {
                if (item.isSelectable()) {
                    drawer.a(item.c(), false);
                    break;
                }
            }
        }
        return drawer;
    }
}
