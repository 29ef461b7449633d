/*
 * Static category lists shared by the wallpaper screens, so every reader needs a null check.
 */
package free.pastel.icons.ddt.core.wallpaper;

import java.util.ArrayList;

/**
 * The parsed wallpaper manifest, filled by ThemeApp.loadWallpapers. Both stay null until the first
 * manifest arrives.
 */
public final class WallpaperCache {
    public static ArrayList<WallpaperItem> wallpapers;
    public static ArrayList<WallpaperItem> items;
}
