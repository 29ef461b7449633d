// Stands in for the drawer library's item with a name and an icon (base of the primary and secondary items).
package com.mikepenz.materialdrawer.c.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class b extends a {
    private final float textSize;
    private int nameRes;
    private int iconRes;
    private int textColorRes;
    private boolean iconTinted;

    protected b(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Name from a string resource.
     */
    public b b(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    /**
     * Icon from a drawable resource.
     */
    public b a(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Text colour from a colour resource.
     */
    public b c(int textColorRes) {
        this.textColorRes = textColorRes;
        return this;
    }

    /**
     * The icon is drawn in the text colour.
     */
    public b p_() {
        iconTinted = true;
        return this;
    }

    public b a(long id) {
        this.id = id;
        return this;
    }

    /**
     * Whether a click leaves the row selected.
     */
    public b d(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    @Override
    public View createView(Context context, View.OnClickListener onClick) {
        float dp = context.getResources().getDisplayMetrics().density;
        TextView row = new TextView(context);
        row.setText(nameRes);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight((int) (48 * dp));
        row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        row.setCompoundDrawablePadding((int) (32 * dp));
        if (textColorRes != 0) {
            row.setTextColor(ContextCompat.getColor(context, textColorRes));
        }
        Drawable icon = iconRes == 0 ? null : AppCompatResources.getDrawable(context, iconRes);
        if (icon != null) {
            icon = icon.mutate();
            if (iconTinted) {
                icon.setTint(row.getCurrentTextColor());
            }
            icon.setBounds(0, 0, (int) (24 * dp), (int) (24 * dp));
            row.setCompoundDrawablesRelative(icon, null, null, null);
        }
        row.setOnClickListener(onClick);
        return row;
    }
}
