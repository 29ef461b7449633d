/*
 * Loads the icon list in the background. doInBackground walks the drawable XML, resolves each
 * item's drawable by name, rewrites the search table and returns the categories. onPostExecute
 * then publishes them on the main thread and sets IconPendingState.iconsReady. context must be
 * assigned before execute, because doInBackground reads it first.
 */
package free.pastel.icons.ddt.core.icon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import free.pastel.icons.ddt.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads res/xml/drawable.xml into IconHolder.categories and IconDatabase. Each item belongs to the
 * category before it; an item whose drawable is missing is left out.
 */
public final class IconTask extends AsyncTask<Void, Void, ArrayList<IconCategory>> {
    /**
     * Set by the caller before execute; it is read on the background thread for resources, the
     * package name and the database.
     */
    public Context context;

    @Override
    protected ArrayList<IconCategory> doInBackground(Void... params) {
        ArrayList<IconCategory> categories = new ArrayList<>();
        // Flat list of every accepted icon across all categories, written to the database at the
        // end.
        ArrayList<Icon> icons = new ArrayList<>();
        Resources resources = context.getResources();
        XmlResourceParser parser = resources.getXml(R.xml.drawable);
        try {
            IconCategory category = null;
            // Pull parsing: only START_TAG events are handled, and next() advances until
            // END_DOCUMENT.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("category")) {
                    category = new IconCategory(parser.getAttributeValue(null, "title"));
                    categories.add(category);
                } else if (parser.getName().equals("item") && category != null) {
                    String drawable = parser.getAttributeValue(null, "drawable");
                    int resId = resources.getIdentifier(drawable, "drawable", context.getPackageName());
                    if (resId != 0) {
                        Icon icon = new Icon(toName(drawable), resId);
                        category.icons.add(icon);
                        icons.add(icon);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error ends the loop early but keeps what was read so far, and those partial
            // categories and icons are still stored and returned.
            Crashlytics.logException(e);
        } finally {
            parser.close();
        }
        // A new helper is built here, which also makes it the instance that queryIcon reads
        // through.
        new IconDatabase(context).replaceIcons(icons);
        return categories;
    }

    @Override
    protected void onPostExecute(ArrayList<IconCategory> categories) {
        // This runs on the main thread, so IconHolder.categories is replaced in one assignment
        // before iconsReady turns true.
        IconHolder.categories = categories;
        IconPendingState.iconsReady = true;
    }

    /**
     * "ic_alarm_clock" becomes "Alarm Clock".
     */
    private static String toName(String drawable) {
        StringBuilder name = new StringBuilder();
        // The ic_ prefix is removed only at the start, then each word between underscores gets an
        // upper-case first letter; for example "battery_full" has no prefix and becomes "Battery
        // Full".
        for (String word : drawable.replaceFirst("^ic_", "").split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
