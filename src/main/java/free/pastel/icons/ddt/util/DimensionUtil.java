/*
 * Converts dp to pixels using the horizontal dpi, so at 320 xdpi 10 dp gives 20 px.
 */
package free.pastel.icons.ddt.util;

import android.content.Context;

public final class DimensionUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(context.getResources().getDisplayMetrics().xdpi / 160.0F * dp);
    }

}
