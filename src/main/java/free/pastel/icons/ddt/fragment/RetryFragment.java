/*
 * Offers a retry for loading wallpapers and opens the wallpaper screen once they are in the shared
 * WallpaperCache. A click hides the message and button and shows the activity's progress spinner.
 * If the cache already holds items, a WallpaperFragment opens at once; otherwise loading starts
 * and a task on handler checks the cache once after five seconds. onDestroyView drops that pending
 * task and hides the spinner.
 */
package free.pastel.icons.ddt.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.core.wallpaper.WallpaperCache;
import free.pastel.icons.ddt.core.wallpaper.WallpaperItem;

import java.util.ArrayList;

public final class RetryFragment extends Fragment implements View.OnClickListener {

    ProgressBar progressBar;

    /**
     * A Handler made with no arguments binds to the looper of the thread that creates the
     * fragment, so the delayed task runs on that thread.
     */
    Handler handler = new Handler();

    TextView messageView;

    Button retryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_wallpaper_retry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        ((MainActivity)getActivity()).actionBar.setTitle(getString(R.string.retry));

        Bundle mBundle = super.getArguments();

        messageView = (TextView) view.findViewById(R.id.text_retry);
        retryButton = (Button) view.findViewById(R.id.button_retry);
        // The spinner belongs to the activity's layout, not this fragment's, so it is shared and
        // must be hidden again when this view goes.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);

        retryButton.setOnClickListener(this);

        if (mBundle != null && mBundle.get("") != null)
            messageView.setText(mBundle.getString(""));
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "Open").setLabel("retry").build());
    }

    @Override
    public void onClick(View view) {
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);

        if (WallpaperCache.items != null) {
            progressBar.setVisibility(View.GONE);

            Fragment wallpaperFragment = new WallpaperFragment();
            Bundle bundle = new Bundle();
            // Only the first cached item's wallpapers are passed, so the cache must hold at least
            // one item.
            bundle.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).wallpapers);
            wallpaperFragment.setArguments(bundle);

            ((MainActivity)getActivity()).showFragment(wallpaperFragment, "wallpaper", getString(R.string.drawer_wallpaper));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The task does not wait for loading to end; it looks at the cache a single time, 5000
            // ms after the click.
            ThemeApp.loadWallpapers();
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    Fragment wallpaperFragment = new WallpaperFragment();
                    Bundle bundle = new Bundle();
                    ArrayList<WallpaperItem> cached = WallpaperCache.items;
                    if (WallpaperCache.items == null) {
                        // If the cache is still empty and the fragment is still attached, a fresh
                        // RetryFragment replaces this one; otherwise the button and message come
                        // back.
                        if (RetryFragment.this.isAdded()) {
                            ((MainActivity) RetryFragment.this.getActivity()).showFragment(new RetryFragment(), "retry", RetryFragment.this.getString(R.string.retry));
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                            messageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bundle.putSerializable("WallpaperFrag_data", cached.get(0).wallpapers);
                        wallpaperFragment.setArguments(bundle);
                        ((MainActivity) RetryFragment.this.getActivity()).showFragment(wallpaperFragment, "wallpaper", RetryFragment.this.getString(R.string.drawer_wallpaper));
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };

            handler.postDelayed(task, 5000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delayed check needs this screen's activity, so it goes with the view.
        handler.removeCallbacksAndMessages(null);
        // The spinner is hidden here because the activity keeps it after this view is gone.
        progressBar.setVisibility(View.GONE);
    }
}
