/*
 * Stores the user's theme choice under app_theme in the same my_prefs file that AppPrefs uses, and
 * turns it into a dark or light mode. resolveThemeMode lets the themetype integer resource force
 * light (0) or dark (1). Any other resource value defers to the stored choice, and a stored value
 * other than 0 or 1 defers to the system night mode.
 */
package free.pastel.icons.ddt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import free.pastel.icons.ddt.R;

public final class ThemePrefs {
    private static String themeKey = "app_theme";
    private static String prefsName = "my_prefs";

    public static int getAppTheme(Context context) {
        // Defaults to 1, which is dark, when nothing has been stored.
        return getPrefs(context).getInt(themeKey, 1);
    }

    public static void setAppTheme(Context context, int value) {
        getPrefs(context).edit().putInt(themeKey, value).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // Returns 1 for the dark theme and 0 otherwise, from the resource setting, the user's choice or the system night mode
    public static int resolveThemeMode(Context context) {
        int mode;
        // With themetype 2 and app_theme 2, a device in night mode resolves to 1, while an
        // undefined night state resolves to 0.
        if (context.getResources().getInteger(R.integer.themetype) == 0) {
            mode = 0;
        } else if (context.getResources().getInteger(R.integer.themetype) == 1) {
            mode = 1;
        } else {
            if (getAppTheme(context) == 0) {
                mode = 0;
            } else if (getAppTheme(context) == 1) {
                mode = 1;
            } else {
                // Masking uiMode keeps only the night bits; every result except UI_MODE_NIGHT_YES
                // gives 0.
                switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        mode = 0;
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        mode = 0;
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        mode = 1;
                        break;
                    default:
                        mode = 0;
                }
            }
        }

        return mode;
    }

}
