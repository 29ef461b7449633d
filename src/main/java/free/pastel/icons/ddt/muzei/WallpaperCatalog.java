/*
 * Builds a list of wallpaper categories from JSON catalog text. The constructor parses the text
 * into a root object and passes it to JsonParser.parseCategories. That method reads the
 * wallpapers.category array and turns each entry into a WallpaperItem through parseCategory, which
 * copies each wallpaper's name, author, thumbUrl and url into a WallpaperData. The null-returning
 * getters turn an absent or JSON-null key into a null field instead of an exception. Failures past
 * the first parse are caught inside the parser and leave the categories field null.
 */
package free.pastel.icons.ddt.muzei;

import free.pastel.icons.ddt.core.wallpaper.WallpaperData;
import free.pastel.icons.ddt.core.wallpaper.WallpaperItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WallpaperCatalog {
    public static String str = "JSON.java";

    /**
     * Holds the parsed categories, with an "All" entry at index 0 when there are at least two. It
     * is null if the parser caught an exception.
     */
    public final ArrayList<WallpaperItem> categories;



    /**
     * Throws JSONException only when the text is not a JSON object; any later parse failure is
     * absorbed and stored as a null categories list.
     */
    public WallpaperCatalog(String json)
            throws JSONException {
        JSONObject catalog = new JSONObject(json);
        this.categories = JsonParser.parseCategories(catalog);
    }

    /**
     * Holds static helpers for the parse, where the two parse methods catch their own failures and
     * report them as null.
     */
    public final class JsonParser {
        public static ArrayList<WallpaperItem> parseCategories(JSONObject allCategories) {
            ArrayList<WallpaperItem> categories;
            try {
                categories = new ArrayList<>();
                // If "wallpapers" or its "category" array is absent or JSON null, categoryArray
                // stays null, the length call below throws, and the catch turns the whole result
                // into null.
                JSONArray categoryArray = getArrayOrNull((!allCategories.isNull("wallpapers") ? allCategories.getJSONObject("wallpapers") : null), "category");
                for (int i = 0; i < categoryArray.length(); i++) {
                    // A null slot in the array yields a category with a null name and an empty
                    // wallpaper list, because every getter passes a null container through as
                    // null.
                    categories.add(parseCategory(getObjectOrNull(categoryArray, i)));
                }
                // With more than one category, prepend an "All" category holding every wallpaper
                if (categories.size() > 1) {
                    WallpaperItem allItem = new WallpaperItem();
                    allItem.name = "All";
                    allItem.wallpapers = new ArrayList<>();
                    for (int j = 0; j < categories.size(); j++) {
                        // With categories of 2, 3 and 1 wallpapers, All collects 6 entries in
                        // category order and the list grows to 4 items; addAll shares the same
                        // WallpaperData references rather than copying them.
                        allItem.wallpapers.addAll(categories.get(j).wallpapers);
                    }
                    categories.add(0, allItem);
                }
            } catch (Exception e) {
                // A category that parseCategory returned as null makes the wallpapers read above
                // throw, so any such failure discards every category instead of returning a
                // partial list.
                categories = null;
            }
            return categories;
        }

        /**
         * Returns a category whose wallpaper list is non-null and possibly empty, or null if
         * reading its array or an entry throws.
         */
        private static WallpaperItem parseCategory(JSONObject category) {
            WallpaperItem wallpaperCategory;
            try {
                wallpaperCategory = new WallpaperItem();
                wallpaperCategory.wallpapers = new ArrayList<>();

                wallpaperCategory.name = getStringOrNull(category, "name");
                // A missing or null wallpaper key leaves the list empty rather than failing the
                // category.
                JSONArray wallpaperArray = getArrayOrNull(category, "wallpaper");
                if (wallpaperArray != null) {
                    for (int i = 0; i < wallpaperArray.length(); i++) {
                        // A null slot still adds a WallpaperData, with all four fields null.
                        JSONObject wallpaperObject = getObjectOrNull(wallpaperArray, i);
                        WallpaperData wallpaper = new WallpaperData();
                        wallpaper.name = getStringOrNull(wallpaperObject, "name");
                        wallpaper.author = getStringOrNull(wallpaperObject, "author");
                        wallpaper.thumbUrl = getStringOrNull(wallpaperObject, "thumbUrl");
                        wallpaper.url = getStringOrNull(wallpaperObject, "url");
                        wallpaperCategory.wallpapers.add(wallpaper);
                    }
                }
            } catch (Exception e) {
                wallpaperCategory = null;
            }
            return wallpaperCategory;
        }

        /**
         * All three getters map a null container or an absent or JSON-null entry to null; any
         * other JSONException, such as getJSONArray on a value that is not an array, goes up to
         * the callers' catch blocks.
         */
        private static String getStringOrNull(JSONObject object, String key)
                throws JSONException {
            if ((object == null) || (object.isNull(key))) {
                return null;
            } else {
                return object.getString(key);
            }
        }

        private static JSONObject getObjectOrNull(JSONArray array, int index)
                throws JSONException {
            if ((array == null) || (array.isNull(index))) {
                return null;
            } else {
                return array.getJSONObject(index);
            }
        }

        private static JSONArray getArrayOrNull(JSONObject object, String key)
                throws JSONException {
            if ((object == null) || (object.isNull(key))) {
                return null;
            } else {
                return object.getJSONArray(key);
            }
        }
    }
}
