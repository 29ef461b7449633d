/*
 * Holds one icon as an immutable pair of display name and drawable id, shared by the category
 * lists and the search table.
 */
package free.pastel.icons.ddt.core.icon;

import java.io.Serializable;

/**
 * One icon of the pack: its display name and its drawable resource id.
 */
public final class Icon implements Serializable {
    public final String name;
    public final int resourceId;

    public Icon(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }
}
