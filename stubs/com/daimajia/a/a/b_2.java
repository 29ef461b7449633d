// Stands in for the view animation library's techniques: each makes the animator it plays on a view.
package com.daimajia.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.BounceInterpolator;

public enum b_2 {
    /**
     * Falls from above the screen into place and bounces.
     */
    DropOut {
        @Override
        Animator a(View view) {
            float height = view.getResources().getDisplayMetrics().heightPixels;
            Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -height, 0),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1));
            animator.setInterpolator(new BounceInterpolator());
            return animator;
        }
    },
    /**
     * Rises from below the screen, overshoots and settles.
     */
    BounceInUp {
        @Override
        Animator a(View view) {
            float height = view.getResources().getDisplayMetrics().heightPixels;
            return ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, height, -30, 10, 0),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1, 1, 1));
        }
    },
    /**
     * Fades in.
     */
    FadeIn {
        @Override
        Animator a(View view) {
            return ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        }
    };

    abstract Animator a(View view);
}
