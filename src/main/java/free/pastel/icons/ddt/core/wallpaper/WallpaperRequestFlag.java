/*
 * One static flag, false when the process starts and set by callers.
 */
package free.pastel.icons.ddt.core.wallpaper;

/**
 * True once the wallpaper grid was opened for an ACTION_SET_WALLPAPER intent.
 */
public final class WallpaperRequestFlag {
    public static boolean requested;
}
