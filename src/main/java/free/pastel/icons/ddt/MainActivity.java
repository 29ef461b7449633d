/*
 * Main screen of the icon pack. Each drawer click either slides a screen fragment into one content
 * frame above a fixed home fragment or launches an outside action, and back navigation returns to
 * home. Incoming intents are handled too: a search-suggestion view previews or applies an icon, a
 * set-wallpaper request opens the wallpaper list after a delay, and launcher icon-pick actions
 * open the icon grid with `IconPendingState.pendingApply` armed so the next chosen icon is
 * applied. The methods share `selectedId` (current drawer identifier), `tabHidden` (tab row must
 * be removed), `collapsed` (app bar offset) and the static `selectedWallpaper` and
 * `currentActivity`. Free-version interstitials are created in `onCreate` and destroyed in
 * `onDestroy`.
 */
package free.pastel.icons.ddt;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import free.pastel.icons.ddt.core.icon.IconApplier;
import free.pastel.icons.ddt.core.icon.IconDatabase;
import free.pastel.icons.ddt.core.icon.IconPendingState;
import free.pastel.icons.ddt.core.wallpaper.NetworkUtils;
import free.pastel.icons.ddt.core.wallpaper.WallpaperCache;
import free.pastel.icons.ddt.core.wallpaper.WallpaperItem;
import free.pastel.icons.ddt.core.wallpaper.WallpaperRequestFlag;
import free.pastel.icons.ddt.dialog.ChangelogDialog;
import free.pastel.icons.ddt.dialog.IconDialog;
import free.pastel.icons.ddt.fragment.ContactFragment;
import free.pastel.icons.ddt.fragment.CardClickListener;
import free.pastel.icons.ddt.fragment.HomeFragment;
import free.pastel.icons.ddt.fragment.IconRequestFragment;
import free.pastel.icons.ddt.fragment.IconSelectListener;
import free.pastel.icons.ddt.fragment.IconsFragment;
import free.pastel.icons.ddt.fragment.LauncherFragment;
import free.pastel.icons.ddt.fragment.LauncherListFragment;
import free.pastel.icons.ddt.fragment.LoadingSpinnerFragment;
import free.pastel.icons.ddt.fragment.LoadingViewFragment;
import free.pastel.icons.ddt.fragment.RetryFragment;
import free.pastel.icons.ddt.fragment.WallpaperFragment;
import free.pastel.icons.ddt.util.SdkChecks;
import free.pastel.icons.ddt.util.ThemePrefs;
import free.pastel.icons.ddt.util.VersionChecker;
import free.pastel.icons.ddt.util.iab.BillingActivity;

import java.util.ArrayList;

/**
 * Besides hosting the screens, it receives drawer clicks, interstitial ad events, icon picks from
 * the icon fragments and card clicks that it forwards to the request screen.
 */
public class MainActivity extends BillingActivity implements Drawer.OnDrawerItemClickListener, MoPubInterstitial.InterstitialAdListener, IconSelectListener, CardClickListener {

    /**
     * Sent as the screen name to the analytics tracker in `onStart`.
     */
    private final String tag = "MainActivity";
    /**
     * Holds the first cached wallpaper item when a wallpaper screen opens. `onSaveInstanceState`
     * saves it under `cacheKey` and `onCreate` reads it back on recreation.
     */
    public static WallpaperItem selectedWallpaper;
    public ArrayList<WallpaperItem> wallpapers;
    /**
     * Set to this activity in `onCreate`. It is the context for the connectivity check and for the
     * no-connection dialog.
     */
    public static Activity currentActivity;
    /**
     * Attached to the app bar so that removing the tab row animates. Its start delay is set just
     * before each removal.
     */
    LayoutTransition layoutTransition;
    public Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    FloatingActionButton contactFab;
    private ProgressBar progressSpinner;
    public android.support.v7.app.ActionBar actionBar;
    public Drawer drawer;
    public AppBarLayout appBar;
    public TabLayout tabLayout;
    /**
     * Used for back stack counts, pops and fragment lookups by tag.
     */
    public FragmentManager fragmentManager = getFragmentManager();
    /**
     * Written only by the app bar offset listener. It is true while the bar is scrolled up from
     * fully expanded, so the navigation code knows to re-expand it.
     */
    Boolean collapsed;
    private final String cacheKey = "list_cache";
    private Handler mainHandler = new Handler();
    private Handler delayHandler = new Handler();
    /**
     * Identifier of the last clicked drawer item: 100 home, 200 launcher, 300 wallpaper, 400
     * icons, 500 request, 601 to 604 secondary actions. Every return to home resets it to 100.
     */
    Long selectedId = 100L;
    /**
     * Set when leaving the icons screen (id 400). It makes `showFragment` remove the tab row first
     * and delay the transaction, and it is cleared once that is done.
     */
    Boolean tabHidden = false;
    /**
     * Bundle keys for the drawer id and the action bar title across recreation.
     */
    private String selectedIdKey = "state_selected";
    private String selectedTitleKey = "state_selected_title";
    private AccountHeader accountHeader;
    /**
     * The three interstitials stay null when "pro_version" is purchased, so the null checks in
     * `onDestroy` and `onIconSelected` skip them.
     */
    public MoPubInterstitial applyInterstitial;
    public MoPubInterstitial iconsInterstitial;
    public MoPubInterstitial requestInterstitial;

    /**
     * Builds the toolbar, drawer and app bar wiring. On a fresh start it shows home, then handles
     * the launch intent, shows the changelog once per new version and loads ads for free users.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_frame);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // KitKat and older have no colored status bar, so the window is made translucent and the
        // tint manager paints the area behind it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            com.statusbar.tint.SystemBarTintManager tintManager = new com.statusbar.tint.SystemBarTintManager(this);
            tintManager.setupTint();
            tintManager.applyDefaultTint();
        }

        progressSpinner = (ProgressBar) findViewById(R.id.base_progressSpinner);
        contactFab = (FloatingActionButton) findViewById(R.id.fab_contact);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Keeps `collapsed` current. Any negative offset, e.g. -40 after a small scroll, counts as
        // collapsed.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                collapsed = verticalOffset < 0;
            }
        });

        // Animates app bar child changes such as `appBar.removeView(tabLayout)`.
        layoutTransition = new LayoutTransition();
        appBar.setLayoutTransition(layoutTransition);

        currentActivity = this;

        final ProfileDrawerItem profile = new ProfileDrawerItem().withName(getString(R.string.app_name)).withIcon(R.drawable.app_ic_launcher);
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(true)
                .withHeaderBackground(R.color.primary)
                .withTextColor(Color.WHITE)
                .withSavedInstance(savedInstanceState)
                .addProfiles(profile)
                .withTranslucentStatusBar(true)
                .withDividerBelowHeader(true).build();

        // Theme mode 0 is the light theme
        int textColorDefault;
        if (ThemePrefs.resolveThemeMode(this) == 0) {
            textColorDefault = R.color.icon_drawer_light;
        } else {
            textColorDefault = R.color.icon_drawer_dark;
        }

        // Identifiers 100 to 500 open screens and 601 to 604 are secondary actions. Rate, share
        // and settings are not selectable because they launch other activities, while social (603)
        // is selectable because it shows a fragment. All clicks go to `onItemClick`.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withTranslucentStatusBar(true)
                .withActionBarDrawerToggleAnimated(true)
                .withAccountHeader(accountHeader)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.drawer_home).withIcon(R.drawable.app_ic_drawer_home).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(100L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_launcher).withIcon(R.drawable.app_ic_drawer_apply).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(200L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_wallpaper).withIcon(R.drawable.app_ic_drawer_wallpaper).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(300L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_icons).withIcon(R.drawable.app_ic_drawer_icons).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(400L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_request).withIcon(R.drawable.app_ic_drawer_request).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(500L).withSelectable(true),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.drawer_rate).withIcon(R.drawable.app_ic_drawer_rate).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(601L).withSelectable(false),
                        new SecondaryDrawerItem().withName(R.string.drawer_share).withIcon(R.drawable.app_ic_drawer_share).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(602L).withSelectable(false),
                        new SecondaryDrawerItem().withName(R.string.drawer_social).withIcon(R.drawable.app_ic_drawer_social).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(603L).withSelectable(true),
                        new SecondaryDrawerItem().withName(R.string.drawer_settings).withIcon(R.drawable.app_ic_drawer_settings).withTextColorRes(textColorDefault).withIconTintingEnabled(true).withIdentifier(604L).withSelectable(false)
                )
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }
                })
                .withOnDrawerItemClickListener(this).withSavedInstance(savedInstanceState)
                .withSelectedItemByPosition(1)
                .build();



        // A fresh start replaces the frame with home without a back stack entry, so every later
        // screen sits above home. On recreation the framework restores fragments and only the
        // wallpaper item is read back.
        if (savedInstanceState == null) {
            final Fragment home = new HomeFragment();
            fragmentManager.beginTransaction().replace(R.id.content_frame, home, "home").commit();
            actionBar.setTitle(getString(R.string.drawer_home));
            onTitleChanged(getString(R.string.drawer_home));
        } else {

            // `Bundle.get` returns null when nothing was saved under `cacheKey`, leaving
            // `selectedWallpaper` null.
            selectedWallpaper = (WallpaperItem) savedInstanceState.get(cacheKey);

        }

        // Extra "LICENSED" equal to 1 shows the licensed toast; absent, it defaults to 0 and
        // nothing is shown.
        if (getIntent().getIntExtra("LICENSED", 0) == 1) {
            Toast.makeText(this, getString(R.string.licensed), Toast.LENGTH_LONG).show();
        }

        // The launch intent goes through the same handling as intents delivered later to
        // `onNewIntent`.
        handleIntent(getIntent());

        // A newer installed version shows the changelog once.
        if (VersionChecker.checkAndRecordVersion(this)) {
            // The changelog dialog uses its dark style when the theme mode is not 0.
            ChangelogDialog.newInstance(ThemePrefs.resolveThemeMode(this) != 0).show(fragmentManager, "changelog");
        }

        // Interstitial ads are only loaded for the free version
        if (!ThemeApp.iconManager.isPurchased("pro_version")) {
            // Each ad slot has its own unit id from resources. All three report to this activity,
            // but only dismissal triggers any action.
            applyInterstitial = new MoPubInterstitial(this, getString(R.string.ad_apply));
            applyInterstitial.setInterstitialAdListener(this);
            applyInterstitial.load();

            iconsInterstitial = new MoPubInterstitial(this, getString(R.string.ad_icons));
            iconsInterstitial.setInterstitialAdListener(this);
            iconsInterstitial.load();

            requestInterstitial = new MoPubInterstitial(this, getString(R.string.ad_request));
            requestInterstitial.setInterstitialAdListener(this);
            requestInterstitial.load();
        }

    }

    /**
     * Tags the tracker with this screen's name each time the activity becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP).set("&cd", this.tag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The wallpaper is only written when set, so a restore reads null otherwise.
        if (selectedWallpaper != null) {
            outState.putSerializable(cacheKey, selectedWallpaper);
        }
        new StringBuilder("Backstack ").append(Integer.toString(fragmentManager.getBackStackEntryCount()));

        // selectedId and the title go into the Bundle returned by drawer.saveInstanceState, and that bundle is
        // what gets saved. The keys read in onRestoreInstanceState must therefore be stored there.
        Bundle savedState = drawer.saveInstanceState(outState);

        savedState.putLong(selectedIdKey, selectedId);
        // `String.valueOf` stores the current title text. `onRestoreInstanceState` puts it back
        // and falls back to "Home" when the key is missing.
        savedState.putString(selectedTitleKey, String.valueOf(actionBar.getTitle()));
        super.onSaveInstanceState(savedState);
    }

    /**
     * Restores the title and drawer id written in `onSaveInstanceState`. Missing keys give "Home"
     * and 100, the home state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        actionBar.setTitle(savedInstanceState.getString(selectedTitleKey, "Home"));
        // `onTitleChanged` hides the contact button for the restored screen.
        onTitleChanged(savedInstanceState.getString(selectedTitleKey, "Home"));

        selectedId = savedInstanceState.getLong(selectedIdKey, 100L);
        new StringBuilder("Backstack ").append(Integer.toString(fragmentManager.getBackStackEntryCount()));
    }

    /**
     * On Lollipop and newer, returning from a launched activity postpones the reenter transition.
     * It stays paused until `startPostponedEnterTransition` is called.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.postponeEnterTransition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each created interstitial is destroyed and nulled so that no later code reuses it.
     */
    @Override
    public void onDestroy() {
        if (!ThemeApp.iconManager.isPurchased("pro_version")) {
            if (applyInterstitial != null) {
                applyInterstitial.destroy();
                applyInterstitial = null;
            }

            if (iconsInterstitial != null) {
                iconsInterstitial.destroy();
                iconsInterstitial = null;
            }

            if (requestInterstitial != null) {
                requestInterstitial.destroy();
                requestInterstitial = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Maps a drawer identifier to a screen or action. It returns true only when the click is a
     * reselection consumed by closing the drawer.
     */
    @Override
    public final boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        boolean result = false;

        // Reselecting the current item with an id under 500 (home, launcher, wallpaper, icons)
        // only calls drawer.closeDrawer() and reports the click as handled. Request (500) and the 600-range
        // items run again on every click. Both sides are evaluated because & does not
        // short-circuit.
        if ((selectedId == drawerItem.getIdentifier() & selectedId < 500)) {
            drawer.closeDrawer();
            result = true;
        } else {

            // Leaving icons flags the tab row for removal. When home is clicked,
            // `handleBackNavigation` sees the icons title, removes the tabs and clears the flag.
            if (selectedId == 400) {
                tabHidden = true;
            }

            // Updated before dispatch, including for 601, 602 and 604, which open other
            // activities. A later click on a primary item therefore never counts as a reselection.
            selectedId = drawerItem.getIdentifier();

            if (drawerItem.getIdentifier() == 100) {
                // Home pushes nothing. It runs the back-press path with the current title, which
                // pops the current screen and resets the drawer to 100.
                handleBackNavigation(actionBar.getTitle().toString());
            } else if (drawerItem.getIdentifier() == 200) {
                // The resource integer `apply_simple` equal to 1 selects the list-style launcher
                // screen (tag "launcher_alt"). Any other value selects "launcher", the tag
                // `onInterstitialDismissed` looks up.
                if (getResources().getInteger(R.integer.apply_simple) == 1) {
                    showFragment(new LauncherListFragment(), "launcher_alt", getString(R.string.drawer_launcher));
                } else {
                    showFragment(new LauncherFragment(), "launcher", getString(R.string.drawer_launcher));
                }
            } else if (drawerItem.getIdentifier() == 300) {
                // With no connection only a dialog appears and the frame is unchanged. With no
                // wallpaper cache the retry screen is shown.
                if (!NetworkUtils.isConnected(currentActivity)) {
                    showNoConnectionDialog();
                } else if (WallpaperCache.items == null) {
                    showFragment(new RetryFragment(), "retry", getString(R.string.retry));
                } else {

                    WallpaperFragment wallpaperFragment = new WallpaperFragment();
                    Bundle arguments = new Bundle();

                    wallpapers = WallpaperCache.items;

                    // The wallpapers of the first cached item become the fragment's
                    // "WallpaperFrag_data" argument.
                    selectedWallpaper = wallpapers.get(0);
                    arguments.putSerializable("WallpaperFrag_data", selectedWallpaper.wallpapers);
                    wallpaperFragment.setArguments(arguments);

                    showFragment(wallpaperFragment, "wallpaper", getString(R.string.drawer_wallpaper));
                }
            } else if (drawerItem.getIdentifier() == 400) {
                // If icons are not ready, a loading view is shown and the icons fragment replaces
                // it 2000 ms later without checking readiness again.
                if (IconPendingState.iconsReady) {
                    showFragment(new IconsFragment(), "iconsfrag", getString(R.string.drawer_icons));
                } else {
                    showFragment(new LoadingViewFragment(), "loading", "Loading");
                    delayHandler.postDelayed(new Runnable() {
                        public void run() {
                            showFragment(new IconsFragment(), "iconsfrag", getString(R.string.drawer_icons));
                        }
                    }, 2000);
                }
            } else if (drawerItem.getIdentifier() == 500) {
                showFragment(new IconRequestFragment(), "icon_request", getString(R.string.drawer_request));
            } else if (drawerItem.getIdentifier() == 601) {
                // Opens the store page for this package. With no app to handle the link, a
                // snackbar reports it instead of crashing.
                Intent rate = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
            } else if (drawerItem.getIdentifier() == 602) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareBody = "Check out " + getString(R.string.app_name) + " on Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sharingIntent, "Share to..."));
            } else if (drawerItem.getIdentifier() == 603) {
                showFragment(new ContactFragment(), "contact", getString(R.string.drawer_social));
            } else if (drawerItem.getIdentifier() == 604) {
                // Lollipop and newer open settings with a scene transition. Older versions use a
                // plain start.
                if (SdkChecks.isLollipopOrNewer()) {
                    ActivityOptions sceneTransition = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                    Intent settings = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(settings, sceneTransition.toBundle());
                } else {
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                }
            }

        }

        return result;

    }

    /**
     * Decides the back or home action from the current title, compared case-insensitively with the
     * drawer strings. It returns true only when no title matched and the back stack is empty,
     * telling `onBackPressed` to finish the activity.
     */
    private Boolean handleBackNavigation(String title) {
        Boolean finish;
        new StringBuilder("Backstack ").append(Integer.toString(fragmentManager.getBackStackEntryCount()));
        new StringBuilder("isCollapsed ").append(Boolean.toString(collapsed.booleanValue()));
        // Request and social wait 250 ms before popping, then another 200 ms before expanding the
        // app bar with animation. A pop after the app has been left and its state saved fails and
        // is logged to Crashlytics.
        if (title.equalsIgnoreCase(getString(R.string.drawer_request))) {
            finish = false;
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        fragmentManager.popBackStack();
                    } catch (Exception exception) {
                        Crashlytics.logException(exception);
                    }
                    selectedId = 100L;
                    drawer.setSelection(100L ,false);
                    actionBar.setTitle(getString(R.string.drawer_home));
                    if (collapsed) {
                        delayHandler.postDelayed(new Runnable() {
                            public void run() {
                                appBar.setExpanded(true, true);
                            }
                        }, 200);
                    }
                }
            }, 250);
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_social))) {
            // The contact button hides at once, before the 250 ms delayed pop.
            contactFab.hide();
            finish = false;
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        fragmentManager.popBackStack();
                    } catch (Exception exception) {
                        Crashlytics.logException(exception);
                    }
                    selectedId = 100L;
                    drawer.setSelection(100L ,false);
                    actionBar.setTitle(getString(R.string.drawer_home));
                    if (collapsed) {
                        delayHandler.postDelayed(new Runnable() {
                            public void run() {
                                appBar.setExpanded(true, true);
                            }
                        }, 200);
                    }
                }
            }, 250);
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_icons))) {
            // Icons pops immediately and removes the tab row. Transition type 1
            // (`CHANGE_DISAPPEARING`) waits 550 ms before moving the remaining app bar children.
            fragmentManager.popBackStack();
            selectedId = 100L;
            drawer.setSelection(100L ,false);
            actionBar.setTitle(getString(R.string.drawer_home));
            layoutTransition.setStartDelay(1, 550);
            appBar.removeView(tabLayout);
            if (collapsed) {
                delayHandler.postDelayed(new Runnable() {
                    public void run() {
                        // The expand here is not animated, unlike the other branches.
                        appBar.setExpanded(true, false);
                    }
                }, 200);
            }
            // The tabs are already removed, so the next `showFragment` must not remove them again.
            tabHidden = false;
            finish = false;
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            selectedId = 100L;
            drawer.setSelection(100L ,false);
            actionBar.setTitle(getString(R.string.drawer_home));
            if (collapsed) {
                delayHandler.postDelayed(new Runnable() {
                    public void run() {
                        appBar.setExpanded(true, true);
                    }
                }, 200);
            }
            finish = false;
        } else {
            new StringBuilder("Backstack ").append(Integer.toString(fragmentManager.getBackStackEntryCount()));
            finish = true;
        }

        return finish;
    }

    @Override
    public void onBackPressed() {
        // If drawer.isDrawerOpen() is true, the back press only calls drawer.closeDrawer(). The activity finishes only
        // when handleBackNavigation had nothing to pop.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (handleBackNavigation(actionBar.getTitle().toString())) {
            super.onBackPressed();
        }
    }

    /**
     * Slides a screen in above home. The same slide animators serve enter, exit and their pop
     * counterparts. `tag` names both the fragment and its back stack entry, so `findFragmentByTag`
     * can locate it.
     */
    public final void showFragment(final Fragment fragment, final String tag, final String title) {
        final FragmentManager fm = super.getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        new StringBuilder("mTabHide ").append(Boolean.toString(tabHidden.booleanValue()));
        new StringBuilder("isCollapsed ").append(Boolean.toString(collapsed.booleanValue()));

        ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit);
        // Normal path: the previous screen's entry is popped before the new one is added. Example:
        // home, then launcher, then wallpaper pops launcher and adds wallpaper, so back returns
        // straight to home.
        if (!tabHidden) {
            if (collapsed) {
                appBar.setExpanded(true, true);
            }

            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }

            // `add` rather than `replace` keeps home alive under the new screen.
            ft.add(R.id.content_frame, fragment, tag);
            ft.addToBackStack(tag);
            try {
                ft.commit();
            } catch (Exception exception) {
                Crashlytics.logException(exception);
            }

            // Title and contact button change at once, even if the commit threw and was logged.
            onTitleChanged(title);
            actionBar.setTitle(title);
        } else {
            if (collapsed) {
                appBar.setExpanded(true, true);
            }

            // Coming from icons, the tab row is removed with a 250 ms transition delay. The pop
            // and the commit are pushed back 750 ms so the removal can finish first.
            layoutTransition.setStartDelay(1, 250);
            appBar.removeView(tabLayout);

            // The pop and the commit below are both posted 750 ms ahead. The pop was posted first,
            // so with equal delays on the same Handler it runs first, and the back stack again
            // ends with one entry.
            // Both run when the app may have been left and its state saved meanwhile; their
            // failures are then logged to Crashlytics as in the branch above.
            if (fm.getBackStackEntryCount() > 0) {
                delayHandler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            fm.popBackStack();
                        } catch (Exception exception) {
                            Crashlytics.logException(exception);
                        }
                    }
                }, 750);
            }

            ft.add(R.id.content_frame, fragment, tag);
            ft.addToBackStack(tag);
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        ft.commit();
                    } catch (Exception exception) {
                        Crashlytics.logException(exception);
                    }
                    onTitleChanged(title);
                    actionBar.setTitle(title);
                }
            }, 750);

            // Cleared immediately, before the posted work runs, so a second call within the 750 ms
            // takes the normal path.
            tabHidden = false;
        }

    }

    /**
     * Swaps the frame's content with no back stack entry and no animation, as the intent-driven
     * flows need. The title is set even when the commit throws.
     */
    public final void replaceFragment(Fragment fragment, String tag, String title) {
        final FragmentManager fm = super.getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_frame, fragment, tag);
        try {
            ft.commit();
        } catch (Exception ignored) {}

        actionBar.setTitle(title);
        onTitleChanged(title);
    }

    /**
     * The only effect on the screen is hiding the contact button, whatever the title.
     */
    private void onTitleChanged(String title) {
        if (!title.equals(getString(R.string.drawer_home))) {
            title.equals(getString(R.string.drawer_request));
        }
        contactFab.hide();
    }

    /**
     * Themed like the rest of the app and built on `currentActivity`. The only button just
     * dismisses it.
     */
    private void showNoConnectionDialog() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(currentActivity)
                .title(getString(R.string.noconnection))
                .content(getString(R.string.noconnection_msg))
                .positiveText(R.string.okay)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .theme(getDialogTheme())
                .build()
                .show();
    }

    /**
     * Theme mode 0 maps to the light dialog theme; any other mode maps to dark.
     */
    private com.afollestad.materialdialogs.Theme getDialogTheme() {
        return ThemePrefs.resolveThemeMode(MainActivity.this) == 0 ? com.afollestad.materialdialogs.Theme.LIGHT
                : com.afollestad.materialdialogs.Theme.DARK;
    }

    /**
     * Acts only for "pro_version", matched case-insensitively. If billing is absent or not yet set
     * up, `onBillingNotReady` is called instead. Otherwise an in-app purchase starts, with its
     * result going to `purchaseListener`.
     */
    public final void purchaseProVersion(String item) {
        if (item.equalsIgnoreCase("pro_version")) {
            if (billingHelper == null || !billingHelper.setupDone) {
                onBillingNotReady(true, "pro_version");
            } else if (!"pro_version".isEmpty()) {
                billingHelper.launchPurchase(this, "pro_version", "inapp", purchaseListener, "");
            }
        }
    }

    /**
     * Intents delivered while the activity is alive take the same path as the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Handles three independent intent checks in order: a search-suggestion view, a set-wallpaper
     * request and the icon-pick actions. An intent with a null action matches none of them.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // The suggestion URI is queried; its `SUGGEST_COLUMN_ICON_1` holds the icon resource
            // id and `SUGGEST_COLUMN_TEXT_1` the icon name.
            Cursor dialogCursor = managedQuery(intent.getData(), null, null, null, null);

            // When a launcher is waiting for an icon, the suggestion is applied directly and the
            // flag cleared, so only one icon is returned.
            if (IconPendingState.pendingApply) {
                if (dialogCursor != null) {
                    dialogCursor.moveToFirst();

                    Integer iconDialogValue = dialogCursor.getInt(dialogCursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    String iconDialogId = String.valueOf(iconDialogValue);
                    IconPendingState.pendingApply = false;
                    IconApplier.apply(this, iconDialogValue);
                }
            } else {
                // Otherwise the icon is previewed in a dialog. A null cursor, an empty result or a
                // missing column ends in the not-found snackbar.
                try {
                    dialogCursor.moveToFirst();
                    Integer iconDialogValue = dialogCursor.getInt(dialogCursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    String iconDialogName = dialogCursor.getString(dialogCursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                    IconDialog iconDialog = IconDialog.newInstance(ThemePrefs.resolveThemeMode(MainActivity.this) != 0, iconDialogName, iconDialogValue);
                    iconDialog.show(getFragmentManager(), "icon_dialog");
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.icon_dialog_not_found), Snackbar.LENGTH_LONG).show();
                }
            }
        }

        // Cleared on every intent; only the set-wallpaper flow sets it again, once wallpapers are
        // shown.
        WallpaperRequestFlag.requested = false;

        if (action != null) {
            if (action.equalsIgnoreCase(Intent.ACTION_SET_WALLPAPER)) {
                if (!NetworkUtils.isConnected(this)) {
                    showNoConnectionDialog();
                } else {
                    // A spinner shows at once, and 3000 ms later the cache is checked: the retry
                    // screen if it is still null, otherwise the first item's wallpapers.
                    replaceFragment(new LoadingSpinnerFragment(), "loading", "Loading");

                    final Runnable parseWallpapers = new Runnable() {
                        public void run() {
                            if (WallpaperCache.items == null) {
                                progressSpinner.setVisibility(View.INVISIBLE);
                                replaceFragment(new RetryFragment(), "retry", getString(R.string.retry));
                            } else {
                                WallpaperRequestFlag.requested = true;

                                WallpaperFragment wallpaperFragment = new WallpaperFragment();
                                Bundle arguments = new Bundle();

                                wallpapers = WallpaperCache.items;
                                selectedWallpaper = wallpapers.get(0);
                                arguments.putSerializable("WallpaperFrag_data", selectedWallpaper.wallpapers);
                                wallpaperFragment.setArguments(arguments);

                                replaceFragment(wallpaperFragment, "wallpaper", getString(R.string.drawer_wallpaper));
                            }
                        }
                    };
                    mainHandler.postDelayed(parseWallpapers, 3000);
                }
            }
        }

        if (action != null) {
            // The generic get-content and pick actions and the two launcher theme actions all open
            // the icon grid with `pendingApply` set. The next `onIconSelected` or search
            // suggestion is then applied instead of previewed.
            if (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                    || action.equalsIgnoreCase(Intent.ACTION_PICK)
                    || action.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON")
                    || action.equalsIgnoreCase("com.novalauncher.THEME")) {
                // When icons are ready, a spinner shows first and the grid follows 3000 ms later.
                // When not ready, the grid replaces the frame at once.
                if (IconPendingState.iconsReady) {
                    replaceFragment(new LoadingSpinnerFragment(), "loading", "Loading");
                    final Runnable showIcons = new Runnable() {
                        public void run() {
                            replaceFragment(new IconsFragment(), "iconsfrag", getString(R.string.drawer_icons));
                            IconPendingState.pendingApply = true;
                        }
                    };
                    mainHandler.postDelayed(showIcons, 3000);
                } else {
                    replaceFragment(new IconsFragment(), "iconsfrag", getString(R.string.drawer_icons));
                    IconPendingState.pendingApply = true;
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The home button goes to drawer.openDrawer() and is consumed here.
            case android.R.id.home:
                drawer.openDrawer();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Called from the icon fragments with a drawable resource id. In pick mode it applies the icon
     * once; otherwise it looks up the name and shows a preview dialog.
     */
    @Override
    public final void onIconSelected(int iconResID) {

        if (IconPendingState.pendingApply) {
            IconPendingState.pendingApply = false;
            IconApplier.apply(this, iconResID);
        } else {
            new IconDatabase(this);
            // The cursor is read without moving it first and is always closed in `finally`.
            final Cursor iconDetails = IconDatabase.queryIcon(iconResID);

            try {
                String iconName = iconDetails.getString(iconDetails.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                // Each preview sends an analytics event with category "UX", action "View Icon" and
                // the icon name as its label.
                AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP).send(
                        new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "View Icon")
                        .setLabel(iconName)
                        .build());

                final com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                        .customView(R.layout.dialog_icon, false)
                        .theme(getDialogTheme())
                        .positiveText(R.string.close)
                        .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                            @Override
                            public final void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                // The custom layout's `icon_name` and `icon` views are filled after `build()` and
                // before `show()`.
                View dialogView = dialog.getCustomView();
                TextView textview = (TextView) dialogView.findViewById(R.id.icon_name);
                ImageView imageview = (ImageView) dialogView.findViewById(R.id.icon);

                textview.setText(iconName);
                imageview.setImageResource(iconResID);

                dialog.show();

            } catch (Exception e) {
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content).findViewById(android.R.id.content), R.string.icon_dialog_not_found, Snackbar.LENGTH_LONG).show();
            } finally {
                iconDetails.close();
            }
        }

        // The icons interstitial reloads after any pick, in both branches, whenever it exists and
        // is not ready.
        if (iconsInterstitial != null && !iconsInterstitial.isReady()) {
            iconsInterstitial.load();
        }

    }

    /**
     * Card clicks from the request screen go to the fragment under tag "icon_request", the tag
     * used when drawer id 500 shows it. They are ignored if that fragment is absent.
     */
    @Override
    public final void onCardClicked(int i) {
        IconRequestFragment iconRequestFragment = (IconRequestFragment) fragmentManager.findFragmentByTag("icon_request");

        if (iconRequestFragment != null) {
            iconRequestFragment.submitRequest(i);
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) { }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) { }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) { }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) { }

    /**
     * Dismissal of any of the three interstitials opens the apply screen, but only when a fragment
     * tagged "launcher" is present; the list-style "launcher_alt" screen is not looked up.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        LauncherFragment launcherFragment = (LauncherFragment) fragmentManager.findFragmentByTag("launcher");

        if (launcherFragment != null) {
            launcherFragment.openApplyScreen();
        }
    }
}
