/*
 * Int constants for the two wallpaper scaling modes, nested under WallpaperScale and compared by
 * value.
 */
package free.pastel.icons.ddt.core.wallpaper;

public final class WallpaperScaling {

    /**
     * FIT draws the whole source into the target; CROP first trims the source to the target's
     * aspect.
     */
    public static final class WallpaperScale {
        public static final int FIT = 0;
        public static final int CROP = 1;
    }
}
