// Stands in for the drawer library's secondary item: an action row in smaller text.
package com.mikepenz.materialdrawer.c;

import com.mikepenz.materialdrawer.c.a.b;

public class k extends b {
    public k() {
        super(13);
    }
}
