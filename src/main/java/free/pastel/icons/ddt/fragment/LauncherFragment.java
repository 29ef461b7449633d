/*
 * Builds a grid of launcher cards from parallel resource arrays, with installed launchers placed
 * before the rest, and opens the apply screen for a tapped card. onViewCreated fills items, copies
 * it into a LauncherListAdapter and sets a click callback that records the position in
 * selectedPosition. That callback shows an interstitial for users without the purchase when one is
 * ready; otherwise it calls openApplyScreen. openApplyScreen reads selectedPosition, items and
 * layoutManager to build the intent and, on Lollipop or newer, a shared-element transition.
 * Analytics events are sent on start and when a launcher is opened.
 */
package free.pastel.icons.ddt.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.ApplyActivity;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.fragment.adapters.LauncherItem;
import free.pastel.icons.ddt.fragment.adapters.LauncherListAdapter;
import free.pastel.icons.ddt.util.LauncherIntents;
import free.pastel.icons.ddt.util.SdkChecks;

import java.util.ArrayList;

/**
 * Lists the launchers, installed ones first, and opens the apply screen.
 */
public final class LauncherFragment extends Fragment {

    /**
     * Launchers in display order, installed first; adapter positions index into this list.
     */
    final ArrayList<LauncherItem> items = new ArrayList<>();

    RecyclerView recyclerView;

    GridLayoutManager layoutManager;

    /**
     * Position of the last tapped card; openApplyScreen takes no argument and reads this instead.
     */
    int selectedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {

        ((MainActivity)getActivity()).actionBar.setTitle(getString(R.string.drawer_launcher));

        // The four arrays are read by the same index i, so each must list launchers in the same
        // order and have at least as many entries as titles.
        final String[] titles = getResources().getStringArray(R.array.launcher_titles);
        String[] packageNames = getResources().getStringArray(R.array.launcher_packages);
        TypedArray iconOfCardLauncher = getResources().obtainTypedArray(R.array.launcher_card_icons);
        TypedArray icons = getResources().obtainTypedArray(R.array.launcher_icons);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // A view made again for this instance lists each launcher once.
        items.clear();
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher));
        recyclerView.setLayoutManager(layoutManager);

        /*
        In order to show installed apps add up the adapter first,
        and show uninstalled apps after that.
        */
        for (int i = 0; i < titles.length; i++) {
            // The first pass keeps only installed launchers and the second pass keeps the rest.
            // With titles A, B, C and only B installed, the list becomes B, A, C, and each group
            // keeps resource order.
            if (LauncherIntents.getInstallStatus(getActivity(), packageNames[i]).equals(getString(R.string.installed))) {
                // A missing or non-resource entry gives -1 as its icon id.
                LauncherItem item = new LauncherItem(
                        titles[i],
                        iconOfCardLauncher.getResourceId(i, -1),
                        icons.getResourceId(i, -1),
                        // Installed
                        true
                );
                items.add(item);
            }
        }

        for (int i = 0; i < titles.length; i++) {
            // Install status is asked again here, so each launcher is checked twice per view
            // creation.
            if (!LauncherIntents.getInstallStatus(getActivity(), packageNames[i]).equals(getString(R.string.installed))) {
                LauncherItem item = new LauncherItem(
                        titles[i],
                        iconOfCardLauncher.getResourceId(i, -1),
                        icons.getResourceId(i, -1),
                        // Not installed
                        false
                );
                items.add(item);
            }
        }

        final LauncherListAdapter adapter = new LauncherListAdapter(getActivity());
        // The adapter gets a copy of items in the same order, so a clicked position also indexes
        // items.
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        adapter.listener = new LauncherListAdapter.OnLauncherClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The position is stored before either branch, so openApplyScreen finds it
                // whichever path leads there.
                selectedPosition = pos;

                if (ThemeApp.iconManager.isPurchased("pro_version") == false && ((MainActivity) getActivity()).applyInterstitial.isReady()) {
                    ((MainActivity) getActivity()).applyInterstitial.show();
                } else {
                    openApplyScreen();
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Both typed arrays are released only after the loops have read every id.
        iconOfCardLauncher.recycle();
        icons.recycle();

        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    public void openApplyScreen() {

        String launcherName = items.get(selectedPosition).name;

        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "View Launcher").setLabel(launcherName).build());

        final Intent applyIntent = new Intent(getActivity(), ApplyActivity.class);


        applyIntent.putExtra("extra_name", launcherName);
        // ApplyActivity gets the launcher's name and whether it is installed.
        applyIntent.putExtra("extra_installed", items.get(selectedPosition).installed);

        if (SdkChecks.isLollipopOrNewer()) {
            // The tapped card's icon view and its transition name form the shared element for the
            // scene transition.
            ImageView imageView = (ImageView) layoutManager.findViewByPosition(selectedPosition)
                    .findViewById(R.id.launcher_icon);
            String transitionName = layoutManager.findViewByPosition(selectedPosition).findViewById(R.id.launcher_icon)
                    .getTransitionName();
            Pair<View, String> pair = new Pair<>(imageView, transitionName);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
            getActivity().startActivity(applyIntent, options.toBundle());
        } else {
            // Older systems start the same intent without a transition.
            getActivity().startActivity(applyIntent);
        }

    }

    /**
     * Set Animator from xml resource.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Entering uses no animator; leaving slides out to the left with the XML animator.
        return enter ? null : AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
    }


    @Override
    public void onStart() {
        super.onStart();
        // This event is sent on every start, including each return to this screen.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "Open").setLabel("launcher").build());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
