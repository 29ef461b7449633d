// Stands in for the drawer library's profile: what the account header shows.
package com.mikepenz.materialdrawer.c;

public class j {
    public String name;
    public boolean appIcon;

    public j a(String name) {
        this.name = name;
        return this;
    }

    /**
     * The profile's image is the app's icon.
     */
    public j m() {
        appIcon = true;
        return this;
    }
}
