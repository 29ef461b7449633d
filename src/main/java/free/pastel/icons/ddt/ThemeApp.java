/*
 * Sets up process-wide state in onCreate: night mode from a resource or the saved theme,
 * Crashlytics, an image cache directory, the analytics singleton, the icon manager, an
 * asynchronous wallpaper manifest fetch, a command to ArtSource, the image loader and a background
 * icon load. The static appContext captured first in onCreate is read by loadWallpapers,
 * getDatabase, getContext and the cache helpers, so those depend on onCreate having run. The cache
 * helpers rebuild the same external folder paths from string resources and share deleteRecursive
 * for removal.
 */
package free.pastel.icons.ddt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AppCompatDelegate;

import com.a.a.b.a.d;
import com.a.a.b.a_2;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.d$1;
import com.a.a.c.e;
import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.f;
import com.loopj.android.http.k;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;

import free.pastel.icons.ddt.core.icon.IconDatabase;
import free.pastel.icons.ddt.core.icon.IconHolder;
import free.pastel.icons.ddt.core.icon.IconManager;
import free.pastel.icons.ddt.core.icon.IconTask;
import free.pastel.icons.ddt.core.wallpaper.WallpaperCache;
import free.pastel.icons.ddt.core.wallpaper.WallpaperItem;
import free.pastel.icons.ddt.muzei.ArtSource;
import free.pastel.icons.ddt.muzei.WallpaperCatalog;
import free.pastel.icons.ddt.util.ThemePrefs;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThemeApp extends android.support.multidex.MultiDexApplication {
    @SuppressWarnings("FieldCanBeLocal")

    // Debugging
    private final String TAG = ThemeApp.class.getSimpleName();

    /**
     * Assigned in onCreate, so it stays null until the Application has been created.
     */
    public static IconManager iconManager;

    /**
     * Most static helpers below call appContext.getResources() or getCacheDir(), which throws
     * NullPointerException if they run before onCreate sets this.
     */
    private static Context appContext;
    /**
     * Either the external theme cache folder or the internal cache dir, chosen in onCreate and
     * later given to the disk cache built in setupUniversalImageLoader.
     */
    private File cacheDirectory;
    /**
     * Obtained once at class load; setupUniversalImageLoader configures it only while
     * imageLoader.b() is false.
     */
    protected static d_2 imageLoader = d_2.a();

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        // A themetype of 0 sets MODE_NIGHT_NO and a themetype of 1 MODE_NIGHT_YES. Any other value defers
        // to the saved app theme, which maps 0 and 1 the same way and sets MODE_NIGHT_AUTO for anything else.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (getResources().getInteger(R.integer.themetype) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            if (ThemePrefs.getAppTheme(this) == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if (ThemePrefs.getAppTheme(this) == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
            }
        }

        // Init Crashlytics
        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());

        // Find the dir to save cached images
        String theme = appContext.getResources().getString(R.string.main_external_storage_folder) + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder) + "/";
        File externalCache = null;
        // The external folder is used only when storage reports "mounted" and e.a(appContext)
        // returns true. For example, with folder resources "A", "B" and "cache" the path becomes
        // <external root>/A/B/cache.
        if ("mounted".equals(Environment.getExternalStorageState()) && e.a(appContext)) {
            externalCache = new File(Environment.getExternalStorageDirectory(), theme + appContext.getResources().getString(R.string.cache_external_storage_folder));
        }

        // Fall back to the internal cache dir when the external one can't be used
        cacheDirectory = externalCache == null || !externalCache.exists() && !externalCache.mkdirs() ? appContext.getCacheDir() : externalCache;

        // initialize throws on a second call, so it must run only once per process.
        AnalyticsTrackers.initialize(this);
        iconManager = IconManager.getInstance(appContext);
        // Runs after appContext is set, because it reads the manifest URL from appContext's
        // resources.
        loadWallpapers();

        // ArtSource is started with the HANDLE_COMMAND action and command id 1001; what that id
        // triggers is decided inside ArtSource.
        Intent commandIntent = new Intent(this, ArtSource.class);
        commandIntent.setAction("com.google.android.apps.muzei.api.action.HANDLE_COMMAND");
        commandIntent.putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 1001);
        startService(commandIntent);

        // Must come after cacheDirectory is chosen, because the disk cache built in this method
        // wraps cacheDirectory.
        setupUniversalImageLoader();

        // Load the icons in the background
        IconHolder.loadTask = new IconTask();
        // The context is set before execute, since execute starts the task with an empty argument
        // array and passes it nothing else.
        IconHolder.loadTask.context = appContext;
        IconHolder.loadTask.execute(new Void[0]);
    }

    /**
     * Only changes the mode for the running process; nothing is written to ThemePrefs, so the next
     * onCreate applies the saved theme again.
     */
    public static void setNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Builds the request for the xxhdpi manifest URL by hand from the client's parts, hands
     * headers and URI to the handler, then submits a request task to the client's executor. On a
     * JSON response the handler replaces WallpaperCache.
     */
    public static void loadWallpapers() {
        String url = appContext.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);
        com.loopj.android.http.a client = new com.loopj.android.http.a();
        k handler = new f() {
            @Override
            public void a(JSONObject response) {
                // Both lists are replaced, not merged. The items keep the categories' order, so
                // items.get(0) is the first category ("All" when there are several).
                WallpaperCache.wallpapers = WallpaperCatalog.JsonParser.parseCategories(response);
                WallpaperCache.items = new ArrayList<>();
                for (int i = 0; i < WallpaperCache.wallpapers.size(); i++) {
                    WallpaperItem item = WallpaperCache.wallpapers.get(i);
                    WallpaperCache.items.add(item);
                }
            }

            // The status and error callbacks are empty, so a failed fetch leaves WallpaperCache as
            // it was.
            @Override
            public void a(int statusCode) {
            }

            @Override
            public void a(Throwable error) {
            }
        };
        cz.msebera.android.httpclient.impl.client.DefaultHttpClient httpClient = client.b;
        cz.msebera.android.httpclient.protocol.HttpContext httpContext = client.c_3;
        HttpUriRequest request = new com.loopj.android.http.e(com.loopj.android.http.a.a(client.e_3, url));
        // Throws with the message shown when handler.a() is true and handler.b() is false, before
        // the handler receives any headers or URI.
        if (handler.a() && !handler.b()) {
            throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
        }
        handler.a(request.getAllHeaders());
        handler.a(request.getURI());
        com.loopj.android.http.b requestTask = new com.loopj.android.http.b(httpClient, httpContext, request, handler);
        // Submitting to client.d runs the request off the calling thread, so loadWallpapers
        // returns before any response arrives.
        client.d.submit(requestTask);
        new com.loopj.android.http.j(requestTask);
    }

    public static SQLiteDatabase getDatabase() {
        return IconDatabase.getInstance(appContext).getReadableDatabase();
    }

    private void setupUniversalImageLoader() {
        Context context = getApplicationContext();

        // Create global configuration and initialize ImageLoader with this configuration
        if (!imageLoader.b()) {

            c_2.a defaultOptions = new c_2.a();
            defaultOptions.g = false;
            defaultOptions.h = true;
            defaultOptions.i = true;
            defaultOptions.j = d.a;
            Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
            if (bitmapConfig == null) {
                throw new IllegalArgumentException("bitmapConfig can't be null");
            }
            // ARGB_8888 stores 4 bytes per pixel, so a 1000 by 1000 bitmap decoded with these
            // options takes 4,000,000 bytes.
            defaultOptions.k.inPreferredConfig = bitmapConfig;
            defaultOptions.b = R.drawable.app_ic_wallpaper_placeholder;
            defaultOptions.a = R.drawable.app_ic_wallpaper_placeholder;
            defaultOptions.c = R.drawable.app_ic_wallpaper_placeholder;

            e_2.a builder = new e_2.a(context);
            // Each of these guarded checks only logs a warning through com.a.a.c.c.c when its
            // fields are already set; none of them stops the setup.
            if (builder.c != null || builder.d != null) {
                com.a.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            builder.g_3 = 3;
            if (builder.c != null || builder.d != null) {
                com.a.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            builder.h = 3;
            // Once builder.o holds this disk cache, the check before the file name generator logs
            // an overlap warning, and the later null check on builder.o skips creating a default
            // disk cache.
            com.a.a.a.a.a.b diskCache = new com.a.a.a.a.a.b(cacheDirectory);
            if (builder.l > 0L || builder.m > 0) {
                com.a.a.c.c.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
            }
            if (builder.p != null) {
                com.a.a.c.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
            }
            builder.o = diskCache;
            com.a.a.a.a.b.c fileNameGenerator = new com.a.a.a.a.b.c();
            if (builder.o != null) {
                com.a.a.c.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
            }
            builder.p = fileNameGenerator;
            int processingType = com.a.a.b.a.g.a;
            if (builder.c != null || builder.d != null) {
                com.a.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            builder.j = processingType;
            builder.t = true;
            // Because builder.s is filled here, the later fallback that builds default options for
            // builder.s is skipped.
            builder.s = defaultOptions.a();

            // From here to the final call, the builder's remaining null fields get defaults before
            // e_2 is constructed.
            d_2 loader = d_2.a();
            // builder.c and builder.d each get a new object from a_2.a built from g_3, h and j (3,
            // 3 and the processing type set above); e and f are set to true only when those fields
            // were already supplied.
            if (builder.c == null) {
                builder.c = a_2.a(builder.g_3, builder.h, builder.j);
            } else {
                builder.e = true;
            }
            if (builder.d == null) {
                builder.d = a_2.a(builder.g_3, builder.h, builder.j);
            } else {
                builder.f = true;
            }
            if (builder.o == null) {
                if (builder.p == null) {
                    builder.p = new com.a.a.a.a.b.b();
                }
                builder.o = a_2.a(builder.b, builder.p, builder.l, builder.m);
            }
            if (builder.n == null) {
                Context builderContext = builder.b;
                int memoryCacheSize = builder.k;
                // A size of 0 means none was chosen, so it is derived from the heap class in
                // megabytes. For example, a memory class of 64 without a large heap gives 64 *
                // 1048576 / 8 = 8,388,608 bytes; a large heap with a large memory class of 256
                // gives 33,554,432 bytes.
                if (memoryCacheSize == 0) {
                    ActivityManager activityManager = (ActivityManager) builderContext.getSystemService(Context.ACTIVITY_SERVICE);
                    int memoryClass = activityManager.getMemoryClass();
                    // Use the large heap limit when the app requests a large heap; an eighth of it goes to the memory cache
                    memoryCacheSize = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            && (builderContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0
                            ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
                }
                builder.n = new com.a.a.a.b.a.b(memoryCacheSize);
            }
            if (builder.i) {
                builder.n = new com.a.a.a.b.a.a(builder.n, new d$1());
            }
            if (builder.q == null) {
                builder.q = new com.a.a.b.d.a(builder.b);
            }
            if (builder.r == null) {
                builder.r = new com.a.a.b.b.a(builder.t);
            }
            if (builder.s == null) {
                builder.s = new c_2.a().a();
            }

            // The filled builder goes to the e_2 constructor, and loader.a receives the result;
            // loader comes from d_2.a(), just like the static imageLoader field.
            loader.a(new e_2(builder, (byte) 0));
        }
    }

    // app context-getter
    public static Context getContext() {
        return appContext;
    }

    /**
     * Sums only the direct entries of the wallpaper folder, using File.length, which does not
     * include the contents of subfolders. Returns 0 when the folder is missing, because listFiles
     * then returns null. For example, two files of 1,200 and 800 bytes give 2,000.
     */
    public static long getWallpaperCacheSize() {
        Context context = getContext();
        String wallpaperStorageDir = context.getResources().getString(R.string.main_external_storage_folder) + "/"
                + context.getResources().getString(R.string.theme_external_storage_folder) + "/"
                + context.getResources().getString(R.string.wallpaper_external_storage_folder);
        long size = 0;
        File files = new File(Environment.getExternalStorageDirectory(), wallpaperStorageDir);
        File[] list = files.listFiles();
        if (list != null) {
            for (File file : list) {
                size += file.length();
            }
        }
        return size + 0;
    }

    /**
     * Removes the wallpaper folder itself as well as its contents, since deleteRecursive deletes
     * the directory last. Any exception is logged to Crashlytics instead of being thrown.
     */
    public static void clearWallpaperCache() {
        try {
            Context context = getContext();
            String wallpaperStorageDir = context.getResources().getString(R.string.main_external_storage_folder) + "/"
                    + context.getResources().getString(R.string.theme_external_storage_folder) + "/"
                    + context.getResources().getString(R.string.wallpaper_external_storage_folder);
            File directory = new File(Environment.getExternalStorageDirectory(), wallpaperStorageDir);
            if (directory.isDirectory()) {
                deleteRecursive(directory);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Deletes the internal cache dir, then the external theme cache folder, each including the
     * folder itself. The calls to d() and f() on the image loader sit outside the try, so they
     * still run when deletion throws, as long as imageLoader.b() is true.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
            String theme = context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/";
            File external = new File(Environment.getExternalStorageDirectory(), theme + context.getResources().getString(R.string.cache_external_storage_folder));
            if (external.isDirectory()) {
                deleteRecursive(external);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        d_2 imageLoader = d_2.a();
        if (imageLoader.b()) {
            imageLoader.d();
            imageLoader.f();
        }
    }

    /**
     * Get cache size, including both internal and external.
     *
     * @return size in byte units
     */
    public static long getCacheSize() {
        // Counts only the direct entries of the internal cache dir, then of the external theme
        // cache folder when it can be listed. For example, internal files of 100 and 300 bytes
        // plus one external file of 600 bytes give 1,000.
        long cacheSize = 0;
        Context context = getContext();
        File[] internal = context.getCacheDir().listFiles();
        for (File file : internal) {
            cacheSize += file.length();
        }
        String theme = context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/";
        File files = new File(Environment.getExternalStorageDirectory(), theme + context.getResources().getString(R.string.cache_external_storage_folder));
        File[] external = files.listFiles();
        if (external != null) {
            for (File file : external) {
                cacheSize += file.length();
            }
        }
        return cacheSize;
    }

    /**
     * Works depth-first, deleting each child before dir itself. The first child that fails to
     * delete stops the walk and returns false, leaving dir and its remaining children in place.
     * For a plain file it returns the result of File.delete.
     */
    private static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
