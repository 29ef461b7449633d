/*
 * Groups icons under a title: IconTask creates one for each category tag and appends to its
 * mutable list the icons of the items that follow.
 */
package free.pastel.icons.ddt.core.icon;

import java.util.ArrayList;

/**
 * A category of res/xml/drawable.xml with the icons listed after it.
 */
public final class IconCategory {
    public final String title;
    public final ArrayList<Icon> icons = new ArrayList<>();

    public IconCategory(String title) {
        this.title = title;
    }
}
