/*
 * Answers a launcher's icon-pick request by sending the chosen drawable back twice, as a decoded
 * bitmap and as a shortcut icon resource, and then closing the activity.
 */
package free.pastel.icons.ddt.core.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

/**
 * Returns a picked icon to the launcher that started the activity, then finishes it.
 */
public final class IconApplier {

    public static void apply(Activity activity, int resId) {
        Intent result = new Intent();
        result.putExtra("icon", BitmapFactory.decodeResource(activity.getResources(), resId));
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, resId));
        // The result has to be set before finish, because the caller receives whatever result is
        // set when this activity finishes.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
