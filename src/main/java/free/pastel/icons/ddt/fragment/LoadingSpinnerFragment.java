/*
 * Shows a loading screen and drives a progress spinner that lives in the host activity's views,
 * not in this fragment's layout. The spinner is made visible when the view is created, and made
 * invisible, still holding its space, when the view is destroyed.
 */
package free.pastel.icons.ddt.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.R;

public final class LoadingSpinnerFragment extends Fragment {

    CircularProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        // The spinner is looked up through the activity, so that view must exist before this runs.
        progressBar = (CircularProgressBar) getActivity().findViewById(R.id.loading_progressSpinner);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "open").setLabel("loading").build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar.setVisibility(View.INVISIBLE);
    }
}
