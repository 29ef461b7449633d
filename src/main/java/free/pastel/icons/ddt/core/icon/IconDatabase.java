/*
 * Keeps a SQLite table of icon names and drawable ids so that the search provider can answer
 * suggestion and lookup queries. IconTask rewrites the whole table on each load through
 * replaceIcons. IconSearchProvider reads it through searchIcons and through the static queryIcon.
 * Every constructor call overwrites the shared instance, so queryIcon always reads through the
 * helper that was constructed most recently.
 */
package free.pastel.icons.ddt.core.icon;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Names and resource ids of the pack's icons, filled by IconTask on every start.
 */
public final class IconDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "icons.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The helper made last; queryIcon reads through it.
     */
    private static IconDatabase instance;

    public IconDatabase(Context context) {
        // Passing the application context means the helper keeps no reference to the activity or
        // service that built it.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        instance = this;
    }

    public static IconDatabase getInstance(Context context) {
        // Creates a helper only when none exists yet; a later constructor call, such as the one in
        // IconTask, still replaces the instance.
        if (instance == null) {
            instance = new IconDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE icons (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, resource INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every row, and the next IconTask run rewrites all of them.
        db.execSQL("DROP TABLE IF EXISTS icons");
        onCreate(db);
    }

    /**
     * Replaces the stored icons with the given ones.
     */
    void replaceIcons(ArrayList<Icon> icons) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts share one transaction, so readers see either the old rows or
        // the complete new set, and an exception part-way through rolls back to the old rows.
        db.beginTransaction();
        try {
            db.delete("icons", null, null);
            // A single ContentValues is reused: each pass overwrites the same two keys before the
            // next insert.
            ContentValues values = new ContentValues();
            for (Icon icon : icons) {
                values.put("name", icon.name);
                values.put("resource", icon.resourceId);
                // _id is left out of the values, so SQLite assigns the next rowid.
                db.insert("icons", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The icon's row (name as SUGGEST_COLUMN_TEXT_1, resource id as SUGGEST_COLUMN_ICON_1), already
     * moved to it. For an unknown id the cursor is empty and reading it throws.
     */
    public static Cursor queryIcon(int resId) {
        // The id is bound as a string, and SQLite converts it by the column's integer affinity, so
        // "42" matches the stored 42.
        Cursor cursor = instance.getReadableDatabase().rawQuery("SELECT _id, name AS " + SearchManager.SUGGEST_COLUMN_TEXT_1
                + ", resource AS " + SearchManager.SUGGEST_COLUMN_ICON_1 + " FROM icons WHERE resource = ?",
                new String[]{String.valueOf(resId)});
        // Moving to the first row lets callers read columns straight away; when nothing matches,
        // moveToFirst returns false and the cursor stays before the first row.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Search suggestions: the icons with a word of their name starting with the query. Each row's
     * SUGGEST_COLUMN_INTENT_DATA is dataPrefix followed by the resource id.
     */
    Cursor searchIcons(String query, String dataPrefix) {
        return getReadableDatabase().rawQuery("SELECT _id, name AS " + SearchManager.SUGGEST_COLUMN_TEXT_1
                + ", resource AS " + SearchManager.SUGGEST_COLUMN_ICON_1
                + ", ? || resource AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA
                + " FROM icons WHERE name LIKE ? OR name LIKE ? ORDER BY name",
                new String[]{dataPrefix, query + "%", "% " + query + "%"});
    }
}
