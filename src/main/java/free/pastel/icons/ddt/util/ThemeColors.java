/*
 * Resolves the app_card_background attribute from the context's theme and returns its raw data,
 * which is the color value when the attribute is a color. If the theme lacks the attribute, the
 * result is 0.
 */
package free.pastel.icons.ddt.util;

import android.content.Context;
import android.util.TypedValue;

import free.pastel.icons.ddt.R;

public final class ThemeColors {

    public static int getCardBackgroundColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.app_card_background, typedValue, true);
        return typedValue.data;
    }
}
