// Stands in for the drawer library's primary item: a section row.
package com.mikepenz.materialdrawer.c;

import com.mikepenz.materialdrawer.c.a.b;

public class i extends b {
    public i() {
        super(14);
    }
}
