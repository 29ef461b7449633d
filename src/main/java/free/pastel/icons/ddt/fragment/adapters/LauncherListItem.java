/*
 * Mutable row model that keeps an installed flag alongside the launcher's name and package; every
 * field can be changed after construction.
 */
package free.pastel.icons.ddt.fragment.adapters;

/**
 * One launcher row of the alternate launcher list: its name, package and installation status.
 */
public final class LauncherListItem {
    public String name, packageName;
    public boolean installed;

    public LauncherListItem(String name, String packageName, boolean installed) {
        this.name = name;
        this.packageName = packageName;
        this.installed = installed;
    }
}
