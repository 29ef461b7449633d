package free.pastel.icons.ddt.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {


    public ScrollAwareFABBehavior(Context paramContext, AttributeSet paramAttributeSet) {

    }

    @Override
    public void onNestedScroll(CoordinatorLayout paramCoordinatorLayout, FloatingActionButton paramBoolean, View paramView,
                               int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        FloatingActionButton localFloatingActionButton = (FloatingActionButton) paramBoolean;
        super.onNestedScroll(paramCoordinatorLayout, localFloatingActionButton, paramView, paramInt1, paramInt2,
                paramInt3, paramInt4);
        // paramInt2 is the consumed vertical distance: positive hides, negative shows. Each call
        // runs only on a state change, so repeated events don't restart the animation.
        if ((paramInt2 > 0) && (localFloatingActionButton.getVisibility() == 0)) {
            localFloatingActionButton.hide();
        } else if ((paramInt2 < 0) && (localFloatingActionButton.getVisibility() != 0)) {
            localFloatingActionButton.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout paramCoordinatorLayout, FloatingActionButton paramBoolean,
                                       View paramView1, View paramView2, int paramInt) {
        boolean bool;
        // 2 is the vertical scroll axis
        if (paramInt == 2) {
            bool = true;
        } else {
            bool = super.onStartNestedScroll(paramCoordinatorLayout, (FloatingActionButton) paramBoolean,
                    paramView1, paramView2, paramInt);
        }
        return bool;
    }
}
