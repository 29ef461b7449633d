/*
 * Fades a view out with the platform fade_out animation and leaves it INVISIBLE, so it keeps its
 * layout space. A GONE view also passes the check and becomes INVISIBLE, which makes it take up
 * space again.
 */
package free.pastel.icons.ddt.util;

import android.view.View;
import android.view.animation.AnimationUtils;

import free.pastel.icons.ddt.ThemeApp;

public final class ViewFader {


    public static void fadeOut(View view) {
        if (view.getVisibility() != View.INVISIBLE) {
            view.startAnimation(AnimationUtils.loadAnimation(ThemeApp.getContext(),
                    android.R.anim.fade_out));
            view.setVisibility(View.INVISIBLE);
            view.requestLayout();
        }
    }



}
