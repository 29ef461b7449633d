// Stands in for the drawer library's item type: one row of the drawer, known by its id.
package com.mikepenz.materialdrawer.c.a;

import android.content.Context;
import android.view.View;

public abstract class a {
    protected long id = -1;
    protected boolean selectable;

    /**
     * The id.
     */
    public long c() {
        return id;
    }

    /**
     * Whether a click leaves the row selected.
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * The row's view; onClick runs when a clickable row is clicked.
     */
    public abstract View createView(Context context, View.OnClickListener onClick);
}
