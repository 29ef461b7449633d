package free.pastel.icons.ddt.util;

import android.view.View;
import android.view.animation.AnimationUtils;

import free.pastel.icons.ddt.ThemeApp;

public final class ViewFader {


    public static void fadeOut(View paramView) {
        // The guard keeps a view that is already invisible from replaying the fade.
        if (paramView.getVisibility() != View.INVISIBLE) {
            paramView.startAnimation(AnimationUtils.loadAnimation(ThemeApp.getContext(),
                    android.R.anim.fade_out));
            // Set right after starting the fade, which still plays out.
            paramView.setVisibility(View.INVISIBLE);
            paramView.requestLayout();
        }
    }



}
