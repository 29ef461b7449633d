/*
 * Two static ints that stay zero until a caller stores a size.
 */
package free.pastel.icons.ddt.core.wallpaper;

/**
 * The target size of the last written wallpaper, handed to the crop screen.
 */
public final class WallpaperSettings {
    public static int wallpaperWidth;
    public static int wallpaperHeight;
}
