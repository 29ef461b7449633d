/*
 * Content provider behind the icon search. Suggestion URIs are answered by
 * IconDatabase.searchIcons and icon/<id> URIs by IconDatabase.queryIcon, both as cursors over the
 * icons table. It only reads: insert, delete and update throw.
 */
package free.pastel.icons.ddt.core.icon;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Search suggestions for the icons screen. A suggestion's data is content://AUTHORITY/icon/<resId>,
 * which MainActivity.handleIntent queries back for the icon's name and resource id.
 */
public final class IconSearchProvider extends ContentProvider {
    public static final String AUTHORITY = "free.pastel.icons.ddt.iconsearch";

    private static final int SUGGEST = 1;
    private static final int ICON = 2;
    /**
     * A URI that matches no registered pattern gives NO_MATCH, which query rejects in its default
     * branch.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGEST);
        // The second pattern accepts the query text as an extra path segment, as in
        // search_suggest_query/clock.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGEST);
        // # matches digits only, so parseInt in query gets a numeric segment; a digit string
        // beyond the int range still makes parseInt throw.
        matcher.addURI(AUTHORITY, "icon/#", ICON);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to open here; the database helper is fetched on each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The helper is fetched before matching so that the static queryIcon in the ICON branch
        // has an instance to read through, even if no IconTask has run in this process.
        IconDatabase database = IconDatabase.getInstance(getContext());
        switch (matcher.match(uri)) {
            case SUGGEST:
                String query;
                if (selectionArgs != null && selectionArgs.length > 0) {
                    query = selectionArgs[0];
                } else if (uri.getPathSegments().size() > 1) {
                    query = uri.getLastPathSegment();
                } else {
                    query = "";
                }
                // trim lets " clock " match like "clock". The prefix makes each row's intent data
                // a URI that the ICON pattern matches.
                return database.searchIcons(query.trim(), "content://" + AUTHORITY + "/icon/");
            case ICON:
                return IconDatabase.queryIcon(Integer.parseInt(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only suggestion URIs report a MIME type; icon URIs return null.
        return matcher.match(uri) == SUGGEST ? SearchManager.SUGGEST_MIME_TYPE : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
