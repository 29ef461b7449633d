// Stands in for the drawer library's account header: the view above the drawer's rows.
package com.mikepenz.materialdrawer;

import android.view.View;

public class a_2 {
    final View view;
    /**
     * Position of the shown profile among those given to the builder.
     */
    final int current;

    a_2(View view, int current) {
        this.view = view;
        this.current = current;
    }
}
