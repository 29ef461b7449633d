// Stands in for the drawer library's drawer: a support DrawerLayout with a list of rows.
package com.mikepenz.materialdrawer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    static final String SELECTION_KEY = "drawer_selection";

    /**
     * Gets each click on a row; true means handled, false lets the drawer close.
     */
    public interface a {
        boolean a(View view, com.mikepenz.materialdrawer.c.a.a item);
    }

    /**
     * Told when the drawer has opened (a) and closed (b).
     */
    public interface c {
        default void a(View drawerView) {
        }

        default void b(View drawerView) {
        }
    }

    private final DrawerLayout layout;
    private final View slider;
    private final a_2 header;
    private final a listener;
    private final List<com.mikepenz.materialdrawer.c.a.a> items = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();
    private final int highlight;
    private long selected = -1;
    private boolean settling;

    c_2(DrawerLayout layout, View slider, LinearLayout list, a_2 header, com.mikepenz.materialdrawer.c.a.a[] items, a listener, final c drawerListener) {
        this.layout = layout;
        this.slider = slider;
        this.header = header;
        this.listener = listener;
        TypedArray colors = layout.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorControlHighlight});
        highlight = colors.getColor(0, 0x1F808080);
        colors.recycle();
        for (final com.mikepenz.materialdrawer.c.a.a item : items) {
            View row = item.createView(layout.getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(v, item, true);
                }
            });
            list.addView(row);
            this.items.add(item);
            rows.add(row);
        }
        layout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerListener != null) {
                    drawerListener.a(drawerView);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerListener != null) {
                    drawerListener.b(drawerView);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                settling = newState == DrawerLayout.STATE_SETTLING;
                if (settling) {
                    layout.postOnAnimation(settle);
                }
            }
        });
    }

    /**
     * Steps the slide on each animation frame while it settles, so that it also ends where
     * nothing draws the window (the layout otherwise steps it only while drawing).
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            layout.computeScroll();
            if (settling) {
                layout.postOnAnimation(this);
            }
        }
    };

    /**
     * Stores the selected row (and the header's profile) in the state and returns it.
     */
    public Bundle a(Bundle state) {
        state.putLong(SELECTION_KEY, selected);
        if (header != null) {
            state.putInt(b_2.PROFILE_KEY, header.current);
        }
        return state;
    }

    /**
     * Selects the row with the id (if it is selectable) and, when fire is true, handles it as a
     * click.
     */
    public void a(long id, boolean fire) {
        for (int n = 0; n < items.size(); n++) {
            if (items.get(n).c() == id) {
                click(rows.get(n), items.get(n), fire);
                return;
            }
        }
    }

    /**
     * Opens the drawer.
     */
    public void b() {
        layout.openDrawer(slider);
    }

    /**
     * Closes the drawer.
     */
    public void c() {
        layout.closeDrawer(slider);
    }

    /**
     * Whether the drawer is open.
     */
    public boolean d() {
        return layout.isDrawerOpen(slider);
    }

    private void click(View row, com.mikepenz.materialdrawer.c.a.a item, boolean fire) {
        if (item.isSelectable()) {
            selected = item.c();
            for (int n = 0; n < items.size(); n++) {
                if (items.get(n).isSelectable()) {
                    rows.get(n).setBackgroundColor(items.get(n) == item ? highlight : Color.TRANSPARENT);
                }
            }
        }
        if (fire && (listener == null || !listener.a(row, item))) {
            c();
        }
    }
}
