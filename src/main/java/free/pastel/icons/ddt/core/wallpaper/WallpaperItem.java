/*
 * Mutable category record; ArtSource asks for a retry when the first category's list is empty.
 */
package free.pastel.icons.ddt.core.wallpaper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A wallpaper category: its name and its wallpapers, as WallpaperCatalog fills it.
 */
public class WallpaperItem implements Serializable {
    public String name;
    public ArrayList<WallpaperData> wallpapers;
}
