// Stands in for the drawer library's divider item: a thin line between rows.
package com.mikepenz.materialdrawer.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mikepenz.materialdrawer.c.a.a;

public class f extends a {

    @Override
    public View createView(Context context, View.OnClickListener onClick) {
        float dp = context.getResources().getDisplayMetrics().density;
        View line = new View(context);
        line.setBackgroundColor(0x1F808080);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp));
        params.setMargins(0, (int) (8 * dp), 0, (int) (8 * dp));
        line.setLayoutParams(params);
        return line;
    }
}
