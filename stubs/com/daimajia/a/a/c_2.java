// Stands in for the view animation library's player: plays a technique on a view.
package com.daimajia.a.a;

import android.animation.Animator;
import android.view.View;

public final class c_2 {

    /**
     * A player for the technique, with the default duration.
     */
    public static a a(b_2 technique) {
        return new a(technique);
    }

    public static final class a {
        /**
         * Duration in milliseconds.
         */
        public long c = 1000;
        private final b_2 technique;

        a(b_2 technique) {
            this.technique = technique;
        }

        /**
         * Starts the animation on the view.
         */
        public void a(View view) {
            Animator animator = technique.a(view);
            animator.setDuration(c);
            animator.start();
        }
    }
}
