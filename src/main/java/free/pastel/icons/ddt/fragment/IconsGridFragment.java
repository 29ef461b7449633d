/*
 * Shows one category's icons in a grid and decides what a tap on an icon does. newInstance stores
 * the icon list and the title in the arguments, and onCreate reads them back. onViewCreated copies
 * the list into an IconListAdapter whose click callback is this fragment. A tap does one of three
 * things: it hands the icon to the host activity while showing an interstitial, it applies the
 * icon when a pending apply flag is set, or it looks up the icon's name and opens an icon dialog.
 * The host must implement IconSelectListener and be a MainActivity.
 */
package free.pastel.icons.ddt.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.core.icon.Icon;
import free.pastel.icons.ddt.core.icon.IconApplier;
import free.pastel.icons.ddt.core.icon.IconDatabase;
import free.pastel.icons.ddt.core.icon.IconPendingState;
import free.pastel.icons.ddt.dialog.IconDialog;
import free.pastel.icons.ddt.fragment.adapters.IconListAdapter;
import free.pastel.icons.ddt.fragment.adapters.OnAltLauncherClickListener;
import free.pastel.icons.ddt.util.ThemePrefs;

import java.util.ArrayList;

/**
 * Shows the icons of one category in a grid.
 */
public final class IconsGridFragment extends Fragment implements OnAltLauncherClickListener {

    /**
     * Icons of this category in grid order; a tapped position indexes this list, so it must match
     * the adapter's copy.
     */
    private ArrayList<Icon> icons;

    String catTitle;

    RecyclerView recyclerView;

    GridLayoutManager layoutManager;

    IconListAdapter adapter;

    IconSelectListener listener;

    /**
     * Icons are stored as a Serializable under the "IconsGrid" key and the title under
     * "cat_title"; onCreate reads both keys back, so they must stay in step.
     */
    public static IconsGridFragment newInstance(ArrayList<Icon> icons, String title) {
        IconsGridFragment fragment = new IconsGridFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("IconsGrid", icons);
        arg.putString("cat_title", title);
        fragment.setArguments(arg);
        return fragment;
    }

    public IconsGridFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement IconSelectListener fails here at attach
            // time, before any tap can reach the listener.
            listener = (IconSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAdFullSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        icons = (ArrayList<Icon>) getArguments().getSerializable("IconsGrid");
        catTitle = getArguments().getString("cat_title");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {

        new StringBuilder().append("cat_size ").append(Integer.toString(icons.size()));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon));
        recyclerView.setLayoutManager(layoutManager);

        adapter = new IconListAdapter(getActivity());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // The adapter's list is replaced by the category's icons, which keeps its positions equal
        // to those in icons.
        adapter.icons.clear();
        adapter.icons.addAll(icons);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(int pos) {

        Integer icon = icons.get(pos).resourceId;
        String iconName;

        // This check runs first: for a user without the purchase and with an interstitial ready,
        // the id goes to the host activity and the ad is shown. In that case the pending flag is
        // neither read nor cleared.
        if (ThemeApp.iconManager.isPurchased("pro_version") == false && ((MainActivity) getActivity()).iconsInterstitial.isReady()) {
            listener.onIconSelected(icon);
            ((MainActivity) getActivity()).iconsInterstitial.show();
        // If the pending flag is set, hand the selected icon to IconApplier
        } else if (IconPendingState.pendingApply != false) {
            // The flag is cleared before applying, so only this one tap applies an icon.
            IconPendingState.pendingApply = false;
            IconApplier.apply(getActivity(), icon);
        } else {
            IconDatabase database = new IconDatabase(getActivity());
            Cursor cursor = IconDatabase.queryIcon(icon.intValue());
            try {
                // Any exception while reading the name, sending the event or showing the dialog
                // falls to the catch, which shows a not-found snackbar instead.
                iconName = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                        .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "View Icon").setLabel(iconName).build());
                // The dialog's first argument is true when resolveThemeMode returns anything but
                // zero.
                IconDialog.newInstance(ThemePrefs.resolveThemeMode(getActivity()) != 0, iconName, icon).show(getFragmentManager(), "icon_dialog");
            } catch (Exception e) {
                View snackbarView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                Snackbar snackbar = Snackbar.make(snackbarView.findViewById(android.R.id.content), R.string.icon_dialog_not_found, Snackbar.LENGTH_LONG);
                snackbar.show();
            } finally {
                // This runs on success and on failure alike, so the cursor is closed either way.
                cursor.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
