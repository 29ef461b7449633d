/*
 * Mutable record of a wallpaper's name, author, thumbnail URL and full-image URL; ArtSource also
 * uses url as the artwork token.
 */
package free.pastel.icons.ddt.core.wallpaper;

import java.io.Serializable;

/**
 * One wallpaper of the manifest. Serializable, so it travels whole in an Intent or a Bundle.
 */
public class WallpaperData implements Serializable {
    public String name;
    public String author;
    public String thumbUrl;
    public String url;
}
