/*
 * Static holders shared between screens: IconTask.onPostExecute replaces categories as a whole,
 * and loadTask can hold an IconTask.
 */
package free.pastel.icons.ddt.core.icon;

import java.util.ArrayList;

/**
 * The loaded icon categories, in the order of res/xml/drawable.xml. Empty until IconTask is done.
 */
public final class IconHolder {
    public static ArrayList<IconCategory> categories = new ArrayList<>();
    public static IconTask loadTask;
}
