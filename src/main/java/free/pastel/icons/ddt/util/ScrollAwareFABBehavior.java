/*
 * Hides a floating action button while the content scrolls down and shows it again on scroll up,
 * when set as the button's CoordinatorLayout behavior. The two-argument constructor is the one
 * CoordinatorLayout uses when the behavior is named in layout XML.
 */
package free.pastel.icons.ddt.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {


    /**
     * The body is empty, so the implicit no-argument super constructor runs and the XML attributes
     * are ignored.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The superclass handling runs first, before the hide or show below.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed);
        // dyConsumed is the consumed vertical distance: positive hides, negative shows. Each call
        // runs only on a state change, so repeated events don't restart the animation.
        if ((dyConsumed > 0) && (child.getVisibility() == View.VISIBLE)) {
            child.hide();
        } else if ((dyConsumed < 0) && (child.getVisibility() != View.VISIBLE)) {
            child.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Only the exact vertical-axis value returns true. If both axes are set the value differs,
        // and the superclass decides whether the button follows the scroll.
        if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            return true;
        } else {
            return super.onStartNestedScroll(coordinatorLayout, child,
                    directTargetChild, target, nestedScrollAxes);
        }
    }
}
