/*
 * Inflates the loading layout and keeps a reference to the spinner found in that layout.
 */
package free.pastel.icons.ddt.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import free.pastel.icons.ddt.R;

public final class LoadingViewFragment extends Fragment {

    CircularProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_loading, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the spinner fragment, this one finds the spinner inside its own inflated view and
        // never changes its visibility.
        progressBar = (CircularProgressBar) view.findViewById(R.id.loading_progressSpinner);
    }

}
