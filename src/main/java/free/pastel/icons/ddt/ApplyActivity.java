/*
 * Shows one launcher, chosen by the "extra_name" intent extra, on a page with a collapsing header,
 * a list of help cards and a floating button. The button either applies the icon pack or leads to
 * getting the launcher. onCreate finds the launcher's index in several parallel resource arrays
 * and uses it to pick the backdrop image, package, header colour and card texts, then hands the
 * cards to an ApplyAdapter. An app bar offset listener keeps the collapsed flag current. Back and
 * Up read that flag to expand the header first, then hide the button and close after a short
 * delay.
 */
package free.pastel.icons.ddt;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.statusbar.tint.SystemBarTintManager;

import free.pastel.icons.ddt.fragment.adapters.ApplyAdapter;
import free.pastel.icons.ddt.fragment.adapters.ApplyItem;
import free.pastel.icons.ddt.util.LauncherIntents;
import free.pastel.icons.ddt.util.ThemePrefs;

import java.util.ArrayList;

/**
 * Activity to apply Icon Pack for each launcher.
 */
public class ApplyActivity extends AppCompatActivity {
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBar;
    FloatingActionButton fab;
    ImageView backdropImage;
    /**
     * Null until the first offset callback. After that it is true while the app bar is scrolled up
     * at all. Readers compare with Boolean.TRUE, so null counts as expanded.
     */
    Boolean collapsed;
    /**
     * Filled in onCreate and copied into the adapter; each matching launcher title adds five
     * cards.
     */
    final ArrayList<ApplyItem> cards = new ArrayList<>();
    RecyclerView recyclerView;

    /**
     * Display name from the intent. It is matched against the launcher_titles entries, shown as
     * the header title and passed to applyIconPack.
     */
    private String launcherName;

    /**
     * Taken from the "extra_installed" extra; the fab click branches on this value.
     */
    private Boolean installed;

    /**
     * Entry of launcher_packages at the matched index. It stays null if no title matches, and it
     * is appended to the store link on download.
     */
    private String packageName;

    /**
     * Shared by the delayed finish steps in back and Up handling.
     */
    protected Handler handler = new Handler();

    /**
     * Builds the whole page in one pass. setContentView must come before every findViewById. The
     * toolbar must be set as the support action bar before getSupportActionBar is called, or that
     * call has no bar to return.
     */
    @Override
    @TargetApi(21)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply);

        Intent thisIntent = getIntent();
        launcherName = thisIntent.getStringExtra("extra_name");
        // Falls back to false when the caller leaves the extra out.
        installed = thisIntent.getBooleanExtra("extra_installed", false);
        backdropImage = (ImageView) findViewById(R.id.backdrop);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On KitKat and older the window has no status bar colour setter, so the status bar is
        // made translucent and the tint library draws its default tint beneath it. Newer versions
        // are coloured per launcher further down.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setupTint();
            tintManager.applyDefaultTint();
        }

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        // The offset is 0 when fully expanded and negative as the bar scrolls up, so -120 sets
        // collapsed to true and 0 sets it back to false.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                new StringBuilder("onOffsetChanged").append(Integer.toString(i));
                collapsed = i < 0;
            }
        });

        collapsingToolbar.setTitle(launcherName);

        // These arrays are read in parallel: index i in each belongs to the same launcher. They
        // must keep the order of launcher_titles and be at least as long, or indexing them throws.
        String[] names = (getResources().getStringArray(R.array.launcher_titles));
        String[] packages = (getResources().getStringArray(R.array.launcher_packages));
        String[] about = (getResources().getStringArray(R.array.launcher_about));
        String[] iconsHelp = (getResources().getStringArray(R.array.launcher_help_icons));
        String[] wallpaperHelp = (getResources().getStringArray(R.array.launcher_help_wallpaper));
        String[] foldersHelp = (getResources().getStringArray(R.array.launcher_help_folders));

        // Kept open through the loop, because getResourceId reads from it, and recycled
        // afterwards.
        TypedArray icons = getResources().obtainTypedArray(R.array.launcher_icons);
        int backgroundColor;

        fab = (FloatingActionButton) findViewById(R.id.fab1);

        // The accent colour remains the header colour when the matched title has none of the
        // branches below.
        backgroundColor = getResources().getColor(R.color.accent);

        // Linear search by display name, so launcherName must be non-null. Each matching index
        // adds five cards and overwrites packageName, so a title listed twice gives ten cards. If
        // nothing matches, the backdrop and colours stay at their defaults and the list is empty.
        for (int i = 0; i < names.length; i++) {
            if (launcherName.equals(names[i])) {
                packageName = packages[i];
                Resources res = getResources();
                backdropImage.setImageResource(icons.getResourceId(i, -1));

                // Each launcher title string selects its own colour resource; a few titles reuse
                // the colour of another entry.
                if (names[i].equals(getString(R.string.launcher_action))) {
                    backgroundColor = res.getColor(R.color.Action);
                } else if (names[i].equals(getString(R.string.launcher_adw))) {
                    backgroundColor = res.getColor(R.color.ADW);
                } else if (names[i].equals(getString(R.string.launcher_adwex))) {
                    backgroundColor = res.getColor(R.color.ADWEX);
                } else if (names[i].equals(getString(R.string.launcher_apex))) {
                    backgroundColor = res.getColor(R.color.Apex);
                } else if (names[i].equals(getString(R.string.launcher_atom))) {
                    backgroundColor = res.getColor(R.color.Atom);
                } else if (names[i].equals(getString(R.string.launcher_aviate))) {
                    backgroundColor = res.getColor(R.color.Aviate);
                } else if (names[i].equals(getString(R.string.launcher_cm12))) {
                    backgroundColor = res.getColor(R.color.CM12);
                } else if (names[i].equals(getString(R.string.launcher_go))) {
                    backgroundColor = res.getColor(R.color.GO);
                } else if (names[i].equals(getString(R.string.launcher_inspire))) {
                    backgroundColor = res.getColor(R.color.Inspire);
                } else if (names[i].equals(getString(R.string.launcher_kk))) {
                    backgroundColor = res.getColor(R.color.KK);
                } else if (names[i].equals(getString(R.string.launcher_lucid))) {
                    backgroundColor = res.getColor(R.color.Lucid);
                } else if (names[i].equals(getString(R.string.launcher_lucidpro))) {
                    backgroundColor = res.getColor(R.color.Lucid);
                } else if (names[i].equals(getString(R.string.launcher_next))) {
                    backgroundColor = res.getColor(R.color.Next);
                } else if (names[i].equals(getString(R.string.launcher_nine))) {
                    backgroundColor = res.getColor(R.color.Nine);
                } else if (names[i].equals(getString(R.string.launcher_ninepro))) {
                    backgroundColor = res.getColor(R.color.Nine);
                } else if (names[i].equals(getString(R.string.launcher_nova))) {
                    backgroundColor = res.getColor(R.color.Nova);
                } else if (names[i].equals(getString(R.string.launcher_solo))) {
                    backgroundColor = res.getColor(R.color.Solo);
                } else if (names[i].equals(getString(R.string.launcher_smart))) {
                    backgroundColor = res.getColor(R.color.Smart);
                } else if (names[i].equals(getString(R.string.launcher_smartpro))) {
                    backgroundColor = res.getColor(R.color.Smart);
                } else if (names[i].equals(getString(R.string.launcher_themer))) {
                    backgroundColor = res.getColor(R.color.Themer);
                } else if (names[i].equals(getString(R.string.launcher_tsf))) {
                    backgroundColor = res.getColor(R.color.TSF);
                } else if (names[i].equals(getString(R.string.launcher_unicon))) {
                    backgroundColor = res.getColor(R.color.Unicon);
                }

                collapsingToolbar.setBackgroundColor(backgroundColor);

                // On older versions a new tint manager colours its status and navigation tint
                // views, each only when the library reports that bar available. On newer versions
                // the window colours both bars directly, which needs translucency cleared and the
                // system-bar-backgrounds flag set.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    tintManager.setupTint();
                    tintManager.statusBarTintEnabled = true;
                    if (tintManager.statusBarAvailable) {
                        tintManager.statusBarTintView.setVisibility(0);
                    }
                    if (tintManager.navBarAvailable) {
                        tintManager.navBarTintView.setBackgroundColor(backgroundColor);
                    }
                    if (tintManager.statusBarAvailable) {
                        tintManager.statusBarTintView.setBackgroundColor(backgroundColor);
                    }
                } else {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(backgroundColor);
                    window.setNavigationBarColor(backgroundColor);
                }
                // The scrim shows once the header collapses, so it matches the bars set above.
                collapsingToolbar.setContentScrimColor(backgroundColor);

                ApplyItem firstCard = null;

                // The status comes back as text and counts as installed only when it equals the
                // R.string.installed string.
                String launcherInstalled = LauncherIntents.getInstallStatus(this, packages[i]);

                // If installed, the fab shows the apply icon and the first card says so; otherwise
                // the fab shows a download icon and the card carries the not-installed note.
                if (launcherInstalled.equals(getString(R.string.installed))) {
                    fab.setImageResource(R.drawable.app_ic_drawer_apply);
                    firstCard = new ApplyItem(getResources().getString(R.string.launcher_installed),
                            getResources().getString(R.string.launcher_installed_note));
                } else {
                    fab.setImageResource(R.drawable.app_fab_download);
                    firstCard = new ApplyItem(
                            getResources().getString(R.string.launcher_notinstalled),
                            getResources().getString(R.string.launcher_notinstalled_note));
                }

                // Card order is fixed: status, about, icon help, wallpaper help and folder help,
                // each text taken from index i.
                cards.add(firstCard);

                ApplyItem secondCard = new ApplyItem(
                        getString(R.string.launcher_card_title2), about[i]);
                cards.add(secondCard);
                ApplyItem thirdCard = new ApplyItem(
                        getString(R.string.launcher_card_title3), iconsHelp[i]);
                cards.add(thirdCard);
                ApplyItem fourthCard = new ApplyItem(
                        getString(R.string.launcher_card_title4), wallpaperHelp[i]);
                cards.add(fourthCard);
                ApplyItem cardFifth = new ApplyItem(
                        getString(R.string.launcher_card_title5), foldersHelp[i]);
                cards.add(cardFifth);
            }
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ApplyAdapter adapter = new ApplyAdapter(this);
        // The adapter's list is emptied and refilled, then notified, before the adapter is
        // attached.
        adapter.items.clear();
        adapter.items.addAll(cards);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        icons.recycle();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When installed, the icon pack is applied through LauncherIntents. Otherwise the
                // launcher_cm12 title gets an info dialog instead of a store link. Every other
                // launcher logs a download event and opens its Play Store details page for
                // packageName.
                if (installed) {
                    LauncherIntents.applyIconPack(ApplyActivity.this, launcherName);
                } else {
                    if (launcherName.equals(getString(R.string.launcher_cm12))) {
                        // Dialog theme follows the app's theme mode
                        new MaterialDialog.Builder(ApplyActivity.this)
                                .title(getString(R.string.launcher_na))
                                .autoDismiss(false)
                                .theme(ThemePrefs.resolveThemeMode(ApplyActivity.this) == 0 ? Theme.LIGHT : Theme.DARK)
                                .negativeText(R.string.okay)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    // autoDismiss is off, so this button has to close the dialog
                                    // itself.
                                    @Override
                                    public final void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    } else {
                        // Sends an event with category "Download", action "launcher" and the
                        // launcher name as label.
                        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("Download", "launcher")
                                        .setLabel(launcherName)
                                        .build());

                        Intent nIntent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id="
                                        + packageName));
                        ApplyActivity.this.startActivity(nIntent);
                    }
                }
            }
        });

        // The fab appears 500 ms after creation, through a new Handler rather than the shared one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fab.show();
            }
        }, 500);
    }

    /**
     * When collapsed, it expands the header with animation and waits for offset 0 before hiding
     * the fab and finishing 200 ms later. When expanded, or before any offset is reported, it
     * hides the fab and finishes after the same delay.
     */
    @Override
    public void onBackPressed() {
        if (Boolean.TRUE.equals(collapsed)) {
            appBar.setExpanded(true, true);
            appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // Offset 0 means fully expanded; the negative offsets reported during the
                    // animation are ignored.
                    if (i == 0) {
                        // Removed only once the dispatch is over: the app bar walks its listeners
                        // by index.
                        final AppBarLayout.OnOffsetChangedListener listener = this;
                        fab.hide();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                appBar.removeOnOffsetChangedListener(listener);
                                // finishAfterTransition plays an exit transition when one is set
                                // and otherwise just finishes.
                                android.support.v4.app.ActivityCompat.finishAfterTransition(ApplyActivity.this);
                            }
                        }, 200);
                    }
                }
            });
        } else {
            fab.hide();
            handler.postDelayed(new Runnable() {
                public void run() {
                    android.support.v4.app.ActivityCompat.finishAfterTransition(ApplyActivity.this);
                }
            }, 200);
        }
    }

    /**
     * Up behaves like back while collapsed. When expanded, it hides the fab and runs the default
     * back handling after 150 ms. An IllegalStateException from that call is logged to Crashlytics
     * and followed by a plain finish().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (Boolean.TRUE.equals(collapsed)) {
                    appBar.setExpanded(true, true);
                    appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                        @Override
                        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                            if (i == 0) {
                                final AppBarLayout.OnOffsetChangedListener listener = this;
                                fab.hide();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        appBar.removeOnOffsetChangedListener(listener);
                                        android.support.v4.app.ActivityCompat.finishAfterTransition(ApplyActivity.this);
                                    }
                                }, 200);
                            }
                        }
                    });
                } else {
                    fab.hide();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                ApplyActivity.super.onBackPressed();
                            } catch (IllegalStateException e) {
                                Crashlytics.logException(e);
                                finish();
                            }
                        }
                    }, 150);
                }
                // Consumed, so the default Up navigation does not run as well.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
