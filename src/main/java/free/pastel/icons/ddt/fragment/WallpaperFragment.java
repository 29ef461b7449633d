/*
 * Shows a two-column grid of wallpapers passed in through fragment arguments and opens the
 * full-size viewer when one is tapped. onCreate reads the list, and onViewCreated builds a
 * WallpaperAdapter that reports taps back to this fragment. Unless the pro_version purchase is
 * present, that adapter is wrapped in a MoPub adapter that inserts native ads spanning both
 * columns. onItemClick logs the choice, shuts down the image loader's executors and starts
 * WallpaperFullActivity with the selected item, and onDestroy releases the ad adapter.
 */
package free.pastel.icons.ddt.fragment;

import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.google.android.gms.analytics.HitBuilders;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.WallpaperFullActivity;
import free.pastel.icons.ddt.core.wallpaper.WallpaperData;
import free.pastel.icons.ddt.fragment.adapters.OnAltLauncherClickListener;
import free.pastel.icons.ddt.fragment.adapters.WallpaperAdapter;
import free.pastel.icons.ddt.util.AppPrefs;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class WallpaperFragment extends Fragment implements OnAltLauncherClickListener {

    /**
     * List read from the arguments; onItemClick indexes it with the position the adapter reports.
     */
    private ArrayList<WallpaperData> wallpapers;

    RecyclerView recyclerView;

    GridLayoutManager layoutManager;

    MoPubRecyclerAdapter adRecyclerAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        final Bundle args = super.getArguments();
        // The caller must set arguments that hold an ArrayList of WallpaperData under this key; a
        // missing Bundle throws here.
        wallpapers = (ArrayList<WallpaperData>) args.getSerializable("WallpaperFrag_data");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.drawer_wallpaper));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a grid layout manager
        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);


        // specify an adapter
        final WallpaperAdapter adapter = new WallpaperAdapter(getActivity(), wallpapers);

        // This routes item taps to onItemClick below.
        adapter.listener = this;

        // Ads are used only while the pro_version purchase is absent; onDestroy checks the same
        // condition before releasing the ad adapter.
        if (!ThemeApp.iconManager.isPurchased("pro_version")) {
            // Binds the Android layout views to the native ad asset IDs.
            final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_item)
                    .mainImageId(R.id.native_main_image)
                    .iconImageId(R.id.native_icon_image)
                    .titleId(R.id.native_title)
                    .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
                    .build();

// Construct the renderer.
            final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

            final MoPubNativeAdPositioning.MoPubClientPositioning moPubClientPositioning = new MoPubNativeAdPositioning.MoPubClientPositioning();
            // The first ad goes at the position from ad_start_position, and ads then repeat at the
            // interval from ad_repeat_position.
            moPubClientPositioning.addFixedPosition(getActivity().getResources().getInteger(R.integer.ad_start_position));
            // Enable repeating positions every N items in the list.
            moPubClientPositioning.enableRepeatingPositions(getActivity().getResources().getInteger(R.integer.ad_repeat_position));

            // The MoPub adapter is built with MainActivity.currentActivity rather than
            // getActivity(), and it wraps the wallpaper adapter so that wallpaper items sit around
            // the inserted ads.
            adRecyclerAdapter = new MoPubRecyclerAdapter(MainActivity.currentActivity, adapter, moPubClientPositioning);
            // The lookup asks the ad adapter about each position: an ad takes both spans and a
            // wallpaper takes one, so each ad fills a whole row.
            layoutManager
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(int position) {
                            // ads span both columns
                            return adRecyclerAdapter.isAd(position) ? 2 : 1;
                        }
                    });

            adRecyclerAdapter.registerAdRenderer(adRenderer);

            recyclerView.setAdapter(adRecyclerAdapter);

            // Ads are requested only after the renderer is registered and the adapter is attached.
            adRecyclerAdapter.loadAds(getString(R.string.ad_wall_native));
        } else recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager from the column preference: 1 gives a vertical list, 2 a
        // two-column grid, and any other value a three-column grid.
        if (AppPrefs.getColumnCount(getActivity()) == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (AppPrefs.getColumnCount(getActivity()) == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        recyclerView.getLayoutManager().requestLayout();
    }

    @Override
    public final void onStart() {
        super.onStart();

        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open").setLabel("wallpaper").build());
    }

    @Override
    public final void onItemClick(int position) {
        // The event label is the tapped wallpaper's name, so position must be a valid index into
        // wallpapers.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new HitBuilders.EventBuilder("UX", "View Wallpaper").setLabel(wallpapers.get(position).name).build());

        // shut down the loader engine's executors and clear its state
        final f_2 loaderEngine = d_2.a().c_3;
        if (!loaderEngine.a.i) {
            ((ExecutorService) loaderEngine.b).shutdownNow();
        }
        if (!loaderEngine.a.j) {
            ((ExecutorService) loaderEngine.c).shutdownNow();
        }
        loaderEngine.e.clear();
        loaderEngine.f.clear();

        // The selected WallpaperData travels as an intent extra under wallpaper_activity_data.
        final Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        intent.putExtra("wallpaper_activity_data", wallpapers.get(position));
        startActivity(intent);
    }

    @Override
    public final android.animation.Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        android.animation.Animator anim = null;
        // Only the exit transition is animated; returning null when entering leaves the default
        // behaviour.
        if (!enter) {
            anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
        }
        return anim;
    }

    @Override
    public void onDestroy() {
        if (!ThemeApp.iconManager.isPurchased("pro_version")) {
            // The null check covers a view that was never created, and clearing the field prevents
            // a second destroy.
            if (adRecyclerAdapter != null) {
                adRecyclerAdapter.destroy();
                adRecyclerAdapter = null;
            }
        }

        super.onDestroy();
    }
}
