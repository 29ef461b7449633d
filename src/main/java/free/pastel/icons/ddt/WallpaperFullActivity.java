/*
 * Shows one wallpaper full-screen, loads it into the photo view with a progress dialog when it is
 * not cached yet, and sizes a copy for the device's screen size and density bucket. The apply and
 * save buttons share one flow. On API 23 and up they first check storage permission and resume in
 * onRequestPermissionsResult, with code 3 for apply or 2 for save. Users without the pro_version
 * purchase then see the interstitial if it is ready, and onInterstitialDismissed runs the chosen
 * action by reading saveAfterAd. Apply writes the sized copy to a PNG and hands it, with the
 * target size in static WallpaperSettings fields, to the crop screen. Save copies the downloaded
 * bytes into the same folder on a background thread.
 */
package free.pastel.icons.ddt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.a.a.b.f.c;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import free.pastel.icons.ddt.core.wallpaper.NetworkUtils;
import free.pastel.icons.ddt.core.wallpaper.WallpaperData;
import free.pastel.icons.ddt.core.wallpaper.WallpaperScaling;
import free.pastel.icons.ddt.core.wallpaper.WallpaperSettings;
import free.pastel.icons.ddt.core.wallpaper.crop.CropImageActivity;
import free.pastel.icons.ddt.core.wallpaper.crop.CropIntentBuilder;
import free.pastel.icons.ddt.util.DeviceQualifiers;
import free.pastel.icons.ddt.util.DimensionUtil;
import free.pastel.icons.ddt.util.ThemePrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class WallpaperFullActivity extends AppCompatActivity implements MoPubInterstitial.InterstitialAdListener  {

    /**
     * Set in onCreate and passed to the load started at the end of onCreate; the fade-in plays on
     * it once the picture arrives.
     */
    public static PhotoView photoView;
    /**
     * sourceBitmap is the picture as delivered to the load callback; scaledBitmap is the copy
     * sized for this device that ApplyWallpaperTask writes out. Both stay null until a load
     * succeeds.
     */
    Bitmap sourceBitmap, scaledBitmap;
    /**
     * targetWidth and targetHeight are chosen together in the load callback. writeWallpaperFiles
     * copies them into WallpaperSettings, and they become the crop screen's aspect ratio and
     * maximum size.
     */
    int targetWidth;
    int targetHeight;
    FloatingActionMenu fabMenu;
    /**
     * Built only when the picture is not cached; the downloading flag tells the callbacks whether
     * this dialog exists.
     */
    MaterialDialog downloadDialog;
    /**
     * The folder sits under external storage as three nested folders whose names come from string
     * resources. Save and apply both write here.
     */
    private File wallpaperDir;
    private WallpaperData wallpaperData;
    /**
     * Records which action the interstitial interrupted: true for save, false for apply.
     * onInterstitialDismissed reads it to resume that action.
     */
    Boolean saveAfterAd = false;
    /**
     * True only while the download dialog is showing. It keeps the progress updates and the
     * dismiss calls from touching a dialog that was never built for a cached picture.
     */
    Boolean downloading = false;
    /**
     * Stays null for pro users. Each use in the click and permission paths sits behind an
     * isPurchased check that is false when it was created.
     */
    public MoPubInterstitial interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wallpaperDir = new File(Environment.getExternalStorageDirectory(),
                super.getResources().getString(R.string.main_external_storage_folder)
                        + "/" + super.getResources().getString(R.string.theme_external_storage_folder)
                        + "/" + super.getResources().getString(R.string.wallpaper_external_storage_folder));

        setContentView(R.layout.activity_wallpaper_full);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_main);

        final FloatingActionButton applyButton =
                (FloatingActionButton) findViewById(R.id.fab_apply);
        // With WRITE_EXTERNAL_STORAGE missing on API 23 and up, the click only requests it with
        // code 3. The apply then continues in onRequestPermissionsResult once the user answers.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ActivityCompat.checkSelfPermission(WallpaperFullActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WallpaperFullActivity.this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
                    } else if (ThemeApp.iconManager.isPurchased("pro_version")) {
                        new ApplyWallpaperTask().execute();
                    } else if (interstitialAd.isReady()) {
                        interstitialAd.show();
                        // The flag is read later, when the ad is dismissed, so setting it right
                        // after show() still happens before the dismiss callback runs on the main
                        // thread.
                        saveAfterAd = false;
                    } else {
                        new ApplyWallpaperTask().execute();
                    }
                } else {
                    // Below API 23 the storage permission is granted at install time, so this
                    // branch goes straight to the purchase and ad checks.
                    if (ThemeApp.iconManager.isPurchased("pro_version")) {
                        new ApplyWallpaperTask().execute();
                    } else if (interstitialAd.isReady()) {
                        interstitialAd.show();
                        saveAfterAd = false;
                    } else {
                        new ApplyWallpaperTask().execute();
                    }
                }
            }
        });

        final FloatingActionButton saveButton =
                (FloatingActionButton) findViewById(R.id.fab_save);
        // Mirrors the apply button but requests permission with code 2 and sets saveAfterAd to
        // true, so a dismissed ad leads to saveWallpaper instead of ApplyWallpaperTask.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ActivityCompat.checkSelfPermission(WallpaperFullActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WallpaperFullActivity.this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    } else if (ThemeApp.iconManager.isPurchased("pro_version")) {
                        saveWallpaper();
                    } else if (interstitialAd.isReady()) {
                        interstitialAd.show();
                        saveAfterAd = true;
                    } else {
                        saveWallpaper();
                    }
                } else {
                    if (ThemeApp.iconManager.isPurchased("pro_version")) {
                        saveWallpaper();
                    } else if (interstitialAd.isReady()) {
                        interstitialAd.show();
                        saveAfterAd = true;
                    } else {
                        saveWallpaper();
                    }
                }
            }
        });

        final FloatingActionButton backButton =
                (FloatingActionButton) findViewById(R.id.fab_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Closes the screen without saving or applying anything.
                finish();
            }
        });

        photoView = (PhotoView) findViewById(R.id.wp_image);
        // CENTER_CROP fills the whole view with the picture, trimming whichever sides overflow.
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The activity depends on the caller passing this extra. Every later step reads its url or
        // name.
        wallpaperData = (WallpaperData) getIntent().getSerializableExtra("wallpaper_activity_data");
        assert wallpaperData != null;

        // The ad is created and its load starts here, so it has the time the picture takes to
        // download to become ready before a button is pressed.
        if (!ThemeApp.iconManager.isPurchased("pro_version")) {
            interstitialAd = new MoPubInterstitial(this, getString(R.string.ad_walls));
            interstitialAd.setInterstitialAdListener(this);
            interstitialAd.load();
        }

        // When offline, no load is started, so scaledBitmap stays null. The dialog's only button
        // sends an analytics event and closes the screen.
        if (!NetworkUtils.isConnected(this)) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.noconnection))
                    .content(getString(R.string.noconnection_msg))
                    .positiveText(R.string.okay)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public final void onPositive(MaterialDialog dialog) {
                            AnalyticsTrackers.getInstance()
                                    .getTracker(AnalyticsTrackers.TrackerTarget.APP)
                                    .send(new HitBuilders.EventBuilder("Event", "open").setLabel("No Connection").build());
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .theme(getDialogTheme())
                    .build().show();
        } else {
            final d_2 imageLoader = d_2.a();
            String imageUri = wallpaperData.url;
            // A final local copy, so the view can be passed to the load call below.
            final PhotoView photo = photoView;

            c listener = new c() {
                @Override
                public final void a(String imageUri) {
                    // Looks up a file for this url. The dialog is shown only when that lookup
                    // gives no file or a file that does not exist.
                    File f = d_2.a().e().a(imageUri);
                    // Show the download dialog only when the image is not cached yet
                    if ((f != null && f.exists() ? f : null) == null) {
                        downloading = true;
                        // The dialog cannot be dismissed by touching outside it. Its cancel button
                        // is the only way out, and that button also closes the whole screen after
                        // passing photoView back through imageLoader.
                        downloadDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
                                .title(R.string.wallpaper_dialog_downloading)
                                .negativeText(R.string.cancel).customView(R.layout.dialog_loading_full, false)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public final void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        imageLoader.a(photoView);
                                        finish();
                                    }
                                }).cancelable(false)
                                .theme(getDialogTheme()).build();
                        ProgressBar downloadProgress = (ProgressBar)
                                downloadDialog.getCustomView().findViewById(R.id.progressHorizontal);
                        // The bar starts empty. The byte counters and the bar itself are made
                        // visible by the first progress callback.
                        downloadProgress.setProgress(0);
                        downloadDialog.show();
                    }
                }

                @Override
                public final void a(com.a.a.b.a.b failReason) {
                    failReason.a.name();
                    // The download dialog closes and the user is told; the screen stays open.
                    if (downloading) {
                        downloadDialog.dismiss();
                        downloading = false;
                    }
                    Snackbar.make(findViewById(android.R.id.content),
                            R.string.wallpaper_download_error, Snackbar.LENGTH_LONG).show();
                }

                @Override
                public final void a(View view, Bitmap loadedImage) {
                    // A cached picture never set downloading, so it skips the dismiss and goes
                    // straight to colouring and sizing.
                    if (downloading) {
                        downloadDialog.dismiss();
                        downloading = false;
                    }
                    // The palette is computed asynchronously. When the picture has no vibrant
                    // swatch, the three buttons keep their default colour.
                    Palette.from(loadedImage).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public final void onGenerated(Palette palette) {
                            Palette.Swatch swatch = palette.getVibrantSwatch();
                            if (swatch != null) {
                                applyButton.setColorNormal(swatch.getRgb());
                                backButton.setColorNormal(swatch.getRgb());
                                saveButton.setColorNormal(swatch.getRgb());
                            }
                        }
                    });

                    // All eight sizes are read here, but the branch below uses only one width and
                    // height pair from them.
                    int MaxImageWidth = getResources().getInteger(R.integer.wall_max_width);
                    int MaxImageHeight = getResources().getInteger(R.integer.wall_max_height);
                    int LargeImageWidth = getResources().getInteger(R.integer.wall_large_width);
                    int LargeImageHeight = getResources().getInteger(R.integer.wall_large_height);
                    int MediumImageWidth = getResources().getInteger(R.integer.wall_medium_width);
                    int MediumImageHeight = getResources().getInteger(R.integer.wall_medium_height);
                    int SmallImageWidth = getResources().getInteger(R.integer.wall_small_width);
                    int SmallImageHeight = getResources().getInteger(R.integer.wall_small_height);

                    // The unscaled picture is kept, because the largest-size branches reuse it as
                    // scaledBitmap without scaling.
                    sourceBitmap = loadedImage;

                    // Pick the target size from the screen size and density bucket
                    if ((DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("small") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) || (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("small") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("mdpi"))) {
                        // Small and normal screens at hdpi or mdpi use the small size. For
                        // example, a normal mdpi phone gets wall_small_width by wall_small_height,
                        // and scaleBitmap produces a copy covering that size.
                        targetHeight = SmallImageHeight;
                        targetWidth = SmallImageWidth;
                        scaledBitmap = scaleBitmap(sourceBitmap, SmallImageWidth, SmallImageHeight);
                    } else if ((DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) || (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("mdpi"))) {
                        targetHeight = SmallImageHeight;
                        targetWidth = SmallImageWidth;
                        scaledBitmap = scaleBitmap(sourceBitmap, SmallImageWidth, SmallImageHeight);
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi")) {
                        targetHeight = MediumImageHeight;
                        targetWidth = MediumImageWidth;
                        scaledBitmap = scaleBitmap(sourceBitmap, MediumImageWidth, MediumImageHeight);
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi")) {
                        targetHeight = LargeImageHeight;
                        targetWidth = LargeImageWidth;
                        scaledBitmap = scaleBitmap(sourceBitmap, LargeImageWidth, LargeImageHeight);
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi")) {
                        // The largest size is stored as the target, but the picture is used as
                        // delivered, so the crop screen receives the max size as its aspect and
                        // limit even if the picture's own size differs.
                        targetHeight = MaxImageHeight;
                        targetWidth = MaxImageWidth;
                        scaledBitmap = sourceBitmap;
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) {
                        // Large screens follow the same steps as normal ones: hdpi gives the
                        // medium size, xhdpi or xxhdpi the large size, and xxxhdpi the unscaled
                        // picture.
                        targetHeight = MediumImageHeight;
                        targetWidth = MediumImageWidth;
                        scaledBitmap = scaleBitmap(sourceBitmap, MediumImageWidth, MediumImageHeight);
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large") && (DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi") || DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi"))) {
                        targetHeight = LargeImageHeight;
                        targetWidth = LargeImageWidth;
                        scaledBitmap = scaleBitmap(sourceBitmap, LargeImageWidth, LargeImageHeight);
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large") && (DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi") || DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi"))) {
                        targetHeight = MaxImageHeight;
                        targetWidth = MaxImageWidth;
                        scaledBitmap = sourceBitmap;
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") && DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) {
                        // xlarge screens repeat the large-screen mapping: hdpi to medium, xhdpi or
                        // xxhdpi to large, xxxhdpi to the unscaled picture.
                        targetHeight = MediumImageHeight;
                        targetWidth = MediumImageWidth;
                        scaledBitmap = scaleBitmap(sourceBitmap, MediumImageWidth, MediumImageHeight);
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") && (DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi") || DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi"))) {
                        targetHeight = LargeImageHeight;
                        targetWidth = LargeImageWidth;
                        scaledBitmap = scaleBitmap(sourceBitmap, LargeImageWidth, LargeImageHeight);
                    } else if (DeviceQualifiers.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") && (DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi") || DeviceQualifiers.getDensityBucket(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi"))) {
                        targetHeight = MaxImageHeight;
                        targetWidth = MaxImageWidth;
                        scaledBitmap = sourceBitmap;
                    } else {
                        // Any pair not listed above, such as a small screen at xhdpi or a normal
                        // screen at ldpi, falls through to the maximum size with the picture
                        // unscaled.
                        targetHeight = MaxImageHeight;
                        targetWidth = MaxImageWidth;
                        scaledBitmap = sourceBitmap;
                    }

                    // The picture fades in over 500 ms only after the sizing work above has
                    // finished on this thread.
                    YoYo.AnimationComposer fadeIn = YoYo.with(Techniques.FadeIn);
                    fadeIn.duration(500L);
                    fadeIn.playOn(photoView);

                }
            };

            com.a.a.b.f.b progressListener = new com.a.a.b.f.b() {
                @Override public final void a(int loadedB, int totalBytes) {
                    if (downloading) {
                        View progressDialog = downloadDialog.getCustomView();
                        TextView currentProgress = (TextView)
                                progressDialog.findViewById(R.id.current);
                        TextView totalProgress = (TextView)
                                progressDialog.findViewById(R.id.total);
                        TextView slash = (TextView) progressDialog.findViewById(R.id.slash);
                        ProgressBar downloadProgress = (ProgressBar)
                                progressDialog.findViewById(R.id.progressHorizontal);

                        currentProgress.setVisibility(View.VISIBLE);
                        totalProgress.setVisibility(View.VISIBLE);
                        slash.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        // Gives the percentage of bytes received. For example, 250000 of 1000000
                        // bytes gives round(25.0) = 25.
                        downloadProgress.setProgress(Math.round(loadedB * 100f / totalBytes));

                        // Theme mode 0 gets dark text and any other mode light text, matching the
                        // LIGHT or DARK dialog theme that getDialogTheme picks for the same mode.
                        if (ThemePrefs.resolveThemeMode(WallpaperFullActivity.this) == 0) {
                            currentProgress.setTextColor(
                                    getResources().getColor(R.color.mat_text_dark));
                            totalProgress.setTextColor(
                                    getResources().getColor(R.color.mat_text_dark));
                        } else {
                            currentProgress.setTextColor(
                                    getResources().getColor(R.color.mat_text_light));
                            totalProgress.setTextColor(
                                    getResources().getColor(R.color.mat_text_light));
                        }

                        // Integer division by 1000 truncates. For example, 1536000 bytes shows as
                        // 1536 KB, and anything under 1000 bytes shows as 0 KB.
                        currentProgress.setText(Integer.toString(loadedB
                                / 1000) + " KB");
                        totalProgress.setText(Integer.toString(totalBytes
                                / 1000) + " KB");

                        ProgressBar progressSpinner = (ProgressBar) progressDialog.findViewById(R.id.wall_progressSpinner);
                        int curProgress;
                        curProgress = (int) (loadedB);
                        // The indeterminate spinner is hidden once more than 5 bytes have arrived,
                        // leaving the horizontal bar to show the progress.
                        if (curProgress > 5) {
                            progressSpinner.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };

            // Starts the load with the url, the wrapped photo view and the two listeners defined
            // above. Every callback above runs as a result of this call.
            imageLoader.a(imageUri, new com.a.a.b.e.b(photo), null, listener, progressListener);
        }
    }

    /**
     * Every dialog on this screen takes its theme from here, so the dialogs follow the app's light
     * or dark setting.
     */
    private Theme getDialogTheme() {
        // Mode 0 maps to Theme.LIGHT and any other mode to Theme.DARK.
        return ThemePrefs.resolveThemeMode(this) == 0
                ? Theme.LIGHT
                : Theme.DARK;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so coming back to this screen from another activity sends another
        // open event.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new HitBuilders.EventBuilder("UX", "open").setLabel("wallpaperfull").build());
    }

    @Override
    public void onDestroy() {
        // The interstitial only exists for non-pro users. It is released and cleared so the
        // destroyed activity no longer holds it.
        if (!(ThemeApp.iconManager.isPurchased("pro_version"))) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The cast requires the menu's parent layout to give it margin-capable layout params.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) fabMenu.getLayoutParams();

        // The bottom margin is 24 dp in landscape and 64 dp in portrait. Any other orientation
        // value leaves the margin unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                    layoutParams.rightMargin, DimensionUtil.dpToPx(this, 24));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                    layoutParams.rightMargin, DimensionUtil.dpToPx(this, 64));
        }
    }

    // Scales the bitmap so that it covers the wanted size, then center-crops it when it is taller
    static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        // The percentage is how much the width must change to reach wantedWidth, and the same
        // percentage is applied to the height, which keeps the aspect ratio. For example,
        // 1000x2000 to 720 wide gives -28%, so the height becomes 1440.
        float percentHeight = (float) (wantedWidth - bitmapWidth) / bitmapWidth * 100f;
        float heightResize = (bitmapHeight * percentHeight) / 100;
        float newHeight = bitmapHeight + heightResize;
        float newWidth = wantedWidth;

        // If the height after matching the width still falls short, the extra percentage needed
        // for the height is added to both sides. For example, 1000x800 aiming at 720x1280 first
        // gives 720x576. Then 88% is added to -28%, which makes 60%, and the result is 1600x1280.
        if (newHeight < wantedHeight) {
            float percentWidth = (wantedHeight - newHeight) / bitmapHeight * 100f;
            percentHeight += percentWidth;
            float widthResize = (bitmapWidth * percentHeight) / 100;
            newHeight = bitmapHeight + (bitmapHeight * percentHeight) / 100;
            newWidth =  bitmapWidth + widthResize;
        }

        // Truncating to int can drop up to one pixel on each side.
        int width = (int) newWidth;
        int height = (int) newHeight;

        // With the scale mode fixed at FIT, the clip below is the whole source, so the drawing
        // simply resizes the picture to width by height.
        int scaleMode = WallpaperScaling.WallpaperScale.FIT;
        int neww = width;
        int newh = height;

        int bitmapw = bitmap.getWidth(), bitmaph = bitmap.getHeight();
        Rect clip;
        if (scaleMode == WallpaperScaling.WallpaperScale.CROP) {
            float ratioTarget = neww / (float) newh;
            float ratioSource = bitmapw / (float) bitmaph;
            if (ratioSource > ratioTarget) {
                int cropw = (int) (bitmaph * ratioTarget);
                int x = (bitmapw - cropw) / 2;
                clip = new Rect(x, 0, x + cropw, bitmaph);
            } else {
                int croph = (int) (bitmapw / ratioTarget);
                int y = (bitmaph - croph) / 2;
                clip = new Rect(0, y, bitmapw, y + croph);
            }
        } else {
            clip = new Rect(0, 0, bitmapw, bitmaph);
        }

        bitmap.getWidth();
        bitmap.getHeight();
        Rect target = new Rect(0, 0, neww, newh);

        // The picture is drawn into a new ARGB_8888 bitmap, and filtering smooths the resize. The
        // input bitmap is left as it was.
        Bitmap output = Bitmap.createBitmap(target.width(), target.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, clip, target, paint);
        bitmap = output;

        // Only a result taller than wanted is trimmed, and it is centred on both axes. For
        // example, 720x1440 for a wanted 720x1280 is cut from y = 80 to 720x1280, while the wider
        // 1600x1280 from the other example is returned untrimmed.
        if (bitmap.getHeight() > wantedHeight) {
            bitmap = Bitmap.createBitmap(bitmap,
                    (bitmap.getWidth() - wantedWidth) / 2,
                    (bitmap.getHeight() - wantedHeight) / 2,
                    wantedWidth, wantedHeight);
        }
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 comes from the save button. Only one permission was requested, so a single
        // granted result resumes the same purchase and ad checks as the click. An empty result
        // array counts as denied.
        if (requestCode == 2) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ThemeApp.iconManager.isPurchased("pro_version")) {
                    saveWallpaper();
                } else if (interstitialAd.isReady()) {
                    interstitialAd.show();
                    saveAfterAd = true;
                } else {
                    saveWallpaper();
                }
            } else {
                Snackbar.make(findViewById(android.R.id.content),
                        "Permission was Denied",
                        Snackbar.LENGTH_LONG).show();
            }
        }
        // Code 3 comes from the apply button. It resumes the apply path, with saveAfterAd false
        // for the case where the ad is shown.
        if (requestCode == 3) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ThemeApp.iconManager.isPurchased("pro_version")) {
                    new ApplyWallpaperTask().execute();
                } else if (interstitialAd.isReady()) {
                    interstitialAd.show();
                    saveAfterAd = false;
                } else {
                    new ApplyWallpaperTask().execute();
                }
            } else {
                Snackbar.make(findViewById(android.R.id.content),
                        "Permission was Denied",
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the bytes as downloaded, not scaledBitmap, to wallpaper name plus .png in
     * wallpaperDir.
     */
    public final void saveWallpaper() {
        // Copying may download the picture again, so it runs off the main thread.
        AsyncTask.execute(new Runnable() {
            public void run() {
                try {
                    // mkdirs creates all three nested folders in one call.
                    if (!wallpaperDir.exists()) {
                        wallpaperDir.mkdirs();
                    }
                    File wallpaperFile = new File(wallpaperDir, wallpaperData.name + ".png");
                    // Any earlier copy under the same name is deleted first, so the new copy
                    // replaces it.
                    if (wallpaperFile.exists()) {
                        wallpaperFile.delete();
                    }
                    try {
                        String.valueOf(targetWidth);
                        String.valueOf(targetHeight);
                        // A file found through this lookup is read directly. Otherwise a stream
                        // for the url is opened, and a null stream leaves nothing written.
                        File sourceFile = d_2.a().e().a(wallpaperData.url);
                        InputStream is;
                        if (sourceFile != null && sourceFile.exists()) {
                            is = new FileInputStream(sourceFile);
                        } else {
                            is = new com.a.a.b.d.a(WallpaperFullActivity.this).a(wallpaperData.url, null);
                        }
                        if (is != null) {
                            try {
                                OutputStream fos = new FileOutputStream(wallpaperFile);
                                try {
                                    com.a.a.c.b.a(is, fos);
                                    Snackbar.make(getWindow().findViewById(android.R.id.content),
                                            getString(R.string.wallpaper_toast_saved)
                                                    + wallpaperFile.toString(),
                                            Snackbar.LENGTH_LONG).show();
                                } finally {
                                    // The output is closed in the inner finally and the input in
                                    // the outer one, so both close even when copying throws.
                                    fos.close();
                                }
                            } finally {
                                is.close();
                            }
                        }
                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // Nothing was saved, so the user is told and no scan is asked for.
                        Snackbar.make(getWindow().findViewById(android.R.id.content),
                                R.string.wallpaper_save_error, Snackbar.LENGTH_LONG).show();
                        return;
                    }

                    // The broadcast asks the media scanner to pick up the saved file so it shows in
                    // galleries: through the wallpaper folder up to Android 4.3 (API 18), the file
                    // itself from 4.4 (API 19).
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + wallpaperDir.toString())));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.parse("file://" + wallpaperFile.toString())));
                    }

                } catch (Exception error) {
                    throw error;
                }
            }
        });
    }

    /**
     * The interstitial's load, failure, shown and clicked events need no handling. The click paths
     * poll isReady() instead, so a failed load just lets the action run straight away.
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) { }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) { }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) { }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) { }

    /**
     * Runs whichever action the user pressed before the ad was shown, so closing the ad always
     * leads on to the save or apply.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        if (saveAfterAd) {
            saveWallpaper();
        } else {
            new ApplyWallpaperTask().execute();
        }
    }

    /**
     * Shows a blocking dialog on the main thread, writes the sized picture in the background, then
     * opens the crop screen back on the main thread and closes this one.
     */
    final class ApplyWallpaperTask extends AsyncTask<Void, Integer, List<Uri>> {
        MaterialDialog progressDialog;

        @Override protected final void onPreExecute() {
            progressDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
                    .title(R.string.wallpaper_dialog_apply)
                    .negativeText(getString(R.string.cancel))
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public final void onNegative(MaterialDialog dialog) {
                                // The cancel button only closes the dialog. The task keeps
                                // running, and onPostExecute still opens the crop screen when it
                                // finishes.
                                super.onNegative(dialog);
                                progressDialog.dismiss();
                            }
                    }).cancelable(false)
                    .theme(getDialogTheme()).build();
            progressDialog.show();
        }

        @Override protected final List<Uri> doInBackground(Void... params) {
            return writeWallpaperFiles();
        }

        @Override protected final void onPostExecute(List<Uri> uriList) {
            progressDialog.dismiss();
            // writeWallpaperFiles returns an empty list after an error, so this screen stays open
            // without starting a crop.
            if (uriList.size() < 2) {
                return;
            }
            Uri wallpaperUri = uriList.get(0);
            Uri wallpaperCropUri = uriList.get(1);
            CropIntentBuilder cropIntentBuilder = new CropIntentBuilder(wallpaperUri);
            cropIntentBuilder.intent.putExtra("output", wallpaperCropUri);
            // The aspect ratio and the maximum size both come from the target size that
            // writeWallpaperFiles stored. For example, a target of 1440x2560 gives aspect
            // 1440:2560 and a limit of 1440x2560.
            cropIntentBuilder.intent.putExtra("aspect_x", WallpaperSettings.wallpaperWidth);
            cropIntentBuilder.intent.putExtra("aspect_y", WallpaperSettings.wallpaperHeight);
            cropIntentBuilder.intent.putExtra("max_x", WallpaperSettings.wallpaperWidth);
            cropIntentBuilder.intent.putExtra("max_y", WallpaperSettings.wallpaperHeight);
            Activity activity = WallpaperFullActivity.this;
            cropIntentBuilder.intent.setClass(activity, CropImageActivity.class);
            // 6709 is the request code of the crop screen
            activity.startActivityForResult(cropIntentBuilder.intent, 6709);
            // Finishing right after starting the crop screen takes this screen off the back stack,
            // so going back from the crop screen skips it.
            finish();
        }

        private List<Uri> writeWallpaperFiles() {
            List<Uri> uriList = new ArrayList<>();
            try {
                // Before the picture has loaded there is nothing to write, and nothing is replaced.
                if (scaledBitmap == null) {
                    throw new IOException("The wallpaper has not loaded");
                }
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }
                File wallpaperFile = new File(wallpaperDir, wallpaperData.name + ".png");
                File wallpaperCropFile = new File(wallpaperDir, wallpaperData.name + "_crop.png");
                // The crop file is deleted only when the main file exists. A leftover crop file
                // with no main file is kept.
                if (wallpaperFile.exists()) {
                    wallpaperFile.delete();
                    wallpaperCropFile.delete();
                }
                // FileOutputStream truncates any existing file, so the PNG replaces it whether or
                // not the delete above ran.
                FileOutputStream out = new FileOutputStream(wallpaperFile);
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                Uri wallpaperUri = Uri.parse("file://" + wallpaperFile.toString());
                Uri wallpaperCropUri = Uri.parse("file://" + wallpaperCropFile.toString());
                String.valueOf(targetWidth);
                String.valueOf(targetHeight);
                // Index 0 is the written picture and index 1 is where the crop screen writes its
                // output. onPostExecute reads them in that order.
                uriList.add(0, wallpaperUri);
                uriList.add(1, wallpaperCropUri);

                // These static fields are only set after a successful write, and onPostExecute
                // reads them after doInBackground returns.
                WallpaperSettings.wallpaperHeight = targetHeight;
                WallpaperSettings.wallpaperWidth = targetWidth;

            } catch (IOException e) {
                // On a failed write the user sees a short message, the error is logged and
                // reported, and the list goes back with no entries.
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.wallpaper_error),
                        Snackbar.LENGTH_SHORT).show();
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
            return uriList;
        }
    }
}
