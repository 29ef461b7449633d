// Stands in for the support library's MenuItemCompat, under the name the app calls.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class m {

    /**
     * The action view of the menu item.
     */
    public static View a(MenuItem item) {
        return MenuItemCompat.getActionView(item);
    }
}
