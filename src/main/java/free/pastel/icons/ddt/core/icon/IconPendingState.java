/*
 * Two static flags that start as false; IconTask.onPostExecute is what sets iconsReady.
 */
package free.pastel.icons.ddt.core.icon;

/**
 * pendingApply is set while a launcher waits for an icon to be picked; iconsReady once IconTask
 * has loaded the icons.
 */
public final class IconPendingState {
    public static boolean pendingApply;
    public static boolean iconsReady;
}
