/*
 * Lists launchers from resource arrays as items with their package names, installed launchers
 * first, and acts on a tapped item. onViewCreated builds items in two passes, copies them into an
 * AltLauncherListAdapter and sets this fragment as its click callback. A tap on an installed
 * launcher applies the icon pack through LauncherIntents right away. A tap on one that is not
 * installed opens ApplyActivity instead. Each tap and each start of the fragment sends an
 * analytics event.
 */
package free.pastel.icons.ddt.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.ApplyActivity;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.fragment.adapters.AltLauncherListAdapter;
import free.pastel.icons.ddt.fragment.adapters.LauncherListItem;
import free.pastel.icons.ddt.fragment.adapters.OnAltLauncherClickListener;
import free.pastel.icons.ddt.util.LauncherIntents;

import java.util.ArrayList;

/**
 * Lists the launchers from the resources with their installation status.
 */
public final class LauncherListFragment extends Fragment implements OnAltLauncherClickListener {

    /**
     * Launchers in display order; the position given to onItemClick indexes this list.
     */
    final ArrayList<LauncherListItem> items = new ArrayList<>();

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).actionBar.setTitle(getString(R.string.drawer_launcher));

        // titles and packageNames are read by the same index, so both arrays must list launchers
        // in the same order.
        final String[] titles = getResources().getStringArray(R.array.launcher_titles);
        final String[] packageNames = getResources().getStringArray(R.array.launcher_packages);

        TypedArray icons = getResources().obtainTypedArray(R.array.launcher_card_icons);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.column_count_card_launcher)));
        // A view made again for this instance lists each launcher once.
        items.clear();

        /*
        In order to show installed apps add up the adapter first,
        and show uninstalled apps after that.
        */
        for (int i = 0; i < titles.length; i++) {
            // Installed launchers are added first and the rest in the second loop, each group in
            // resource order. With titles A, B, C and only C installed, the order is C, A, B.
            if (LauncherIntents.getInstallStatus(getActivity(), packageNames[i]).equals(getString(R.string.installed))) {
                LauncherListItem item = new LauncherListItem(
                        titles[i],
                        packageNames[i],
                        // Installed
                        true
                );
                items.add(item);
            }
        }

        for (int i = 0; i < titles.length; i++) {
            // Each launcher's install status is looked up again in this pass.
            if (!LauncherIntents.getInstallStatus(getActivity(), packageNames[i]).equals(getString(R.string.installed))) {
                LauncherListItem item = new LauncherListItem(
                        titles[i],
                        packageNames[i],
                        // Not installed
                        false
                );
                items.add(item);
            }
        }

        AltLauncherListAdapter adapter = new AltLauncherListAdapter(getActivity());
        adapter.items.clear();
        // The adapter holds the same items in the same order, which keeps its positions equal to
        // those in items.
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        icons.recycle();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onStart() {
        super.onStart();
        // This event is labeled launcher_alt, unlike the card grid's launcher label, and is sent
        // on every start.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "Open").setLabel("launcher_alt").build());
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // No animator when entering; the slide-left XML animator when leaving.
        return enter ? null : AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
    }

    @Override
    public void onItemClick(int pos) {
        String launcherName = items.get(pos).name;

        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "View Launcher").setLabel(launcherName).build());


        // A launcher that is not installed goes to ApplyActivity, which gets the name and a false
        // installed flag.
        if (!items.get(pos).installed) {
            Intent applyIntent = new Intent(getActivity(), ApplyActivity.class);
            applyIntent.putExtra("extra_name", launcherName);
            applyIntent.putExtra("extra_installed", items.get(pos).installed);
            getActivity().startActivity(applyIntent);
        } else {
            // An installed launcher gets the icon pack applied at once, by name, without opening
            // ApplyActivity.
            LauncherIntents.applyIconPack(getActivity(), items.get(pos).name);
        }

    }

}
