package free.pastel.icons.ddt.muzei;

import free.pastel.icons.ddt.core.wallpaper.WallpaperData;
import free.pastel.icons.ddt.core.wallpaper.WallpaperItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a catalog JSON string into categories; any exception inside the parser leaves categories
 * null instead of failing the constructor.
 */
public final class WallpaperCatalog {
    public static String str = "JSON.java";

    public final ArrayList<WallpaperItem> categories;



    public WallpaperCatalog(String paramString)
            throws JSONException {
        JSONObject localJSONObject = new JSONObject(paramString.toString());
        WallpaperCatalog.JsonParser localJsonParser = new WallpaperCatalog.JsonParser();
        // Null when the text lacks "wallpapers" or "category", or when any exception is raised
        // while parsing.
        this.categories = JsonParser.parseCategories(localJSONObject);
    }

    public final class JsonParser {
        /**
         * A missing "wallpapers" or "category" key yields a null array, whose length() call is
         * caught and returns null.
         */
        public static ArrayList<WallpaperItem> parseCategories(JSONObject allCategories) {
            ArrayList<WallpaperItem> localArrayList;
            try {
                localArrayList = new ArrayList<>();
                JSONArray localJSONArray = getArrayOrNull((!allCategories.isNull("wallpapers") ? allCategories.getJSONObject("wallpapers") : null), "category");
                for (int i = 0; i < localJSONArray.length(); i++) {
                    // A JSON null array entry still becomes a category, with a null name and an
                    // empty wallpaper list.
                    localArrayList.add(parseCategory(getObjectOrNull(localJSONArray, i)));
                }
                // With more than one category, prepend an "All" category holding every wallpaper
                if (localArrayList.size() > 1) {
                    WallpaperItem allItem = new WallpaperItem();
                    allItem.name = "All";
                    allItem.wallpapers = new ArrayList();
                    for (int j = 0; j < localArrayList.size(); j++) {
                        // Example: categories holding 3 and 2 wallpapers give an "All" with 5 and
                        // a list of 3. The entries are shared references, not copies.
                        allItem.wallpapers.addAll((localArrayList.get(j)).wallpapers);
                    }
                    // Inserted at index 0, so every original category index shifts up by one.
                    localArrayList.add(0, allItem);
                }
            } catch (Exception localException) {
                // One bad category empties the whole result, not just that entry.
                localArrayList = null;
            }
            return localArrayList;
        }

        private static WallpaperItem parseCategory(JSONObject paramJSONObject) {
            WallpaperItem wallpaperCategory;
            try {
                wallpaperCategory = new WallpaperItem();
                wallpaperCategory.wallpapers = new ArrayList();

                wallpaperCategory.name = getStringOrNull(paramJSONObject, "name");
                JSONArray localJSONArray = getArrayOrNull(paramJSONObject, "wallpaper");
                if (localJSONArray != null) {
                    for (int i = 0; i < localJSONArray.length(); i++) {
                        JSONObject localJSONObject2 = getObjectOrNull(localJSONArray, i);
                        WallpaperData localWallpaper = new WallpaperData();
                        localWallpaper.name = getStringOrNull(localJSONObject2, "name");
                        localWallpaper.author = getStringOrNull(localJSONObject2, "author");
                        localWallpaper.thumbUrl = getStringOrNull(localJSONObject2, "thumbUrl");
                        localWallpaper.url = getStringOrNull(localJSONObject2, "url");
                        wallpaperCategory.wallpapers.add(localWallpaper);
                    }
                }
            } catch (Exception localException) {
                // A category that fails to parse becomes null. With more than one category, the
                // "All" loop then reaches that null and the whole list becomes null.
                wallpaperCategory = null;
            }
            return wallpaperCategory;
        }

        private static String getStringOrNull(JSONObject paramJSONObject, String paramString)
                throws JSONException {
            String str;
            // A null object is accepted, so parseCategory can run on a JSON null array entry.
            if ((paramJSONObject == null) || (paramJSONObject.isNull(paramString))) {
                str = null;
            } else {
                str = paramJSONObject.getString(paramString);
            }
            return str;
        }

        private static JSONObject getObjectOrNull(JSONArray paramJSONArray, int paramInt)
                throws JSONException {
            JSONObject localJSONObject;
            if ((paramJSONArray == null) || (paramJSONArray.isNull(paramInt))) {
                localJSONObject = null;
            } else {
                localJSONObject = paramJSONArray.getJSONObject(paramInt);
            }
            return localJSONObject;
        }

        private static JSONArray getArrayOrNull(JSONObject paramJSONObject, String paramString)
                throws JSONException {
            JSONArray localJSONArray;
            if ((paramJSONObject == null) || (paramJSONObject.isNull(paramString))) {
                localJSONArray = null;
            } else {
                localJSONArray = paramJSONObject.getJSONArray(paramString);
            }
            return localJSONArray;
        }
    }
}
