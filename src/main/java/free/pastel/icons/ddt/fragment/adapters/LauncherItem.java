/*
 * Serializable record of a launcher's display name, icon drawable resource, sort position and
 * installed flag, all set through the constructor.
 */
package free.pastel.icons.ddt.fragment.adapters;

import java.io.Serializable;

public final class LauncherItem implements Serializable {
    private int sortOrder;
    public String name;
    int iconResId;
    public Boolean installed;

    public LauncherItem(String name, int iconResId, int sortOrder, Boolean installed) {
        this.name = name;
        this.iconResId = iconResId;
        this.sortOrder = sortOrder;
        this.installed = installed;
    }
}
