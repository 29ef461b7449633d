// Stands in for the drawer library's account header builder.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.c.j;

/**
 * The header shows one profile: its image, when it has one, and its name.
 */
public class b_2 {
    static final String PROFILE_KEY = "drawer_header_profile";
    private Activity activity;
    private boolean compact;
    private boolean colored;
    private boolean lightText;
    private boolean divider;
    private boolean belowStatusBar;
    private int current;
    private j[] profiles = new j[0];

    public b_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Compact: image and name in one short row.
     */
    public b_2 a() {
        compact = true;
        return this;
    }

    /**
     * Background in the theme's primary colour.
     */
    public b_2 b() {
        colored = true;
        return this;
    }

    /**
     * Name in white.
     */
    public b_2 c() {
        lightText = true;
        return this;
    }

    /**
     * A line below the header.
     */
    public b_2 d() {
        divider = true;
        return this;
    }

    /**
     * The content starts below the status bar.
     */
    public b_2 e() {
        belowStatusBar = true;
        return this;
    }

    /**
     * Saved state (see c_2.a(Bundle)): the header shows the profile it showed before.
     */
    public b_2 a(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            current = savedInstanceState.getInt(PROFILE_KEY, 0);
        }
        return this;
    }

    public b_2 a(j... profiles) {
        this.profiles = profiles;
        return this;
    }

    public a_2 f() {
        float dp = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        int top = 0;
        if (belowStatusBar) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        }
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(compact ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        header.setGravity(compact ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM);
        header.setPadding(pad, pad + top, pad, pad);
        header.setMinimumHeight(top + (int) ((compact ? 72 : 148) * dp));
        if (colored) {
            TypedArray colors = activity.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
            header.setBackgroundColor(colors.getColor(0, Color.GRAY));
            colors.recycle();
        }
        if (current >= profiles.length) {
            current = 0;
        }
        if (profiles.length > 0) {
            j profile = profiles[current];
            if (profile.appIcon) {
                ImageView image = new ImageView(activity);
                image.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
                int size = (int) ((compact ? 40 : 56) * dp);
                header.addView(image, new LinearLayout.LayoutParams(size, size));
            }
            TextView name = new TextView(activity);
            name.setText(profile.name);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setPadding(compact ? pad : 0, compact ? 0 : pad / 2, 0, 0);
            if (lightText) {
                name.setTextColor(Color.WHITE);
            }
            header.addView(name);
        }
        View view = header;
        if (divider) {
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(header);
            View line = new View(activity);
            line.setBackgroundColor(0x1F808080);
            column.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));
            view = column;
        }
        return new a_2(view, current);
    }
}
