/*
 * Shows icon categories as tabs in a ViewPager with one IconsGridFragment per category, and sets
 * up a themed search box in the action bar. onViewCreated moves the host activity's tab layout
 * into its app bar and, on a fresh start, builds fragments and titles from IconHolder.categories
 * after 500 ms, then fades out the spinner and fades in the pager after 1000 ms; when the fields
 * still hold fragments, it reuses them at once. onDestroyView cancels both delayed tasks. The
 * search view's query listener accepts every query event and does nothing with it.
 */
package free.pastel.icons.ddt.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.core.icon.IconCategory;
import free.pastel.icons.ddt.core.icon.IconHolder;
import free.pastel.icons.ddt.fragment.adapters.TabPagerAdapter;
import free.pastel.icons.ddt.util.ThemePrefs;
import free.pastel.icons.ddt.util.ViewFader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds TabViewPager
 */
public final class IconsFragment extends Fragment {

    /**
     * Page fragments and tab titles share indexes; both are filled in the delayed tab setup and
     * reused when the view is recreated.
     */
    private List<Fragment> fragments;
    private SearchView.OnQueryTextListener queryListener;

    ViewPager viewPager;
    CircularProgressBar progressSpinner;
    SearchView searchView;
    MenuItem searchMenuItem;
    List<String> titles;
    TabPagerAdapter pagerAdapter;

    /**
     * Posts the delayed tab setup; onDestroyView clears it.
     */
    private Handler handler = new Handler();
    /**
     * Posts the delayed fade-in of the pager; onDestroyView clears it.
     */
    private Handler fadeHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_icons, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.drawer_icons));

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        progressSpinner = (CircularProgressBar) view.findViewById(R.id.icon_progressSpinner);

        // A new instance made when the activity is recreated has no fragments or titles yet, so it
        // builds them as on a first start.
        if (savedInstanceState == null || fragments == null) {

            // The tab layout is one view owned by the activity; it is detached from any current
            // parent before being added to the app bar, since a view with a parent cannot be added
            // to another.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ((MainActivity) getActivity()).tabLayout.setVisibility(View.VISIBLE);
                    if (((MainActivity) getActivity()).tabLayout.getParent() != null)
                        ((ViewGroup) ((MainActivity) getActivity()).tabLayout.getParent()).removeView(((MainActivity) getActivity()).tabLayout);
                    ((MainActivity) getActivity()).appBar.addView(((MainActivity) getActivity()).tabLayout);

                    // One tab per category in list order; an empty category list gives an adapter
                    // with no pages.
                    ArrayList<IconCategory> categories = IconHolder.categories;
                    int sqsize = categories.size();

                    fragments = new ArrayList<>();
                    titles = new ArrayList<>();

                    // Set title and fragment appearance depending on order
                    for (int i = 0; i < sqsize; i++) {
                        titles.add(i, categories.get(i).title);
                        fragments.add(i, IconsGridFragment.newInstance(categories.get(i).icons, categories.get(i).title)); // set fragment to fragments
                    }
                    pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments, titles);
                    viewPager.setAdapter(pagerAdapter);
                    ((MainActivity) getActivity()).tabLayout.setupWithViewPager(viewPager);
                }
            }, 500);


            // At 1000 ms the 500 ms tab setup has already run, so the pager has its adapter before
            // it fades in.
            fadeHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewFader.fadeOut(progressSpinner);
                                            View v = viewPager;
                                            // The fade runs only if the pager is not yet visible.
                                            if (v.getVisibility() != View.VISIBLE) {
                                                Animation fadeIn = AnimationUtils.loadAnimation(ThemeApp.getContext(), android.R.anim.fade_in);
                                                v.setVisibility(View.VISIBLE);
                                                v.startAnimation(fadeIn);
                                                v.requestLayout();
                                            }
                                        }
                                    }
                    , 1000);
        } else {
            // With fragments already built there is nothing to wait for, so the spinner is removed
            // at once.
            progressSpinner.setVisibility(View.GONE);
            // Don't add tablayout view to the viewgroup again if its already there
            ((MainActivity) getActivity()).tabLayout.setVisibility(View.VISIBLE);
            if (((MainActivity) getActivity()).tabLayout.getParent() != null)
                ((ViewGroup) ((MainActivity) getActivity()).tabLayout.getParent()).removeView(((MainActivity) getActivity()).tabLayout);
            ((MainActivity) getActivity()).appBar.addView(((MainActivity) getActivity()).tabLayout);

            // A fresh adapter over the kept fragments and titles; the pager is shown without
            // fading.
            viewPager.setAdapter(new TabPagerAdapter(getFragmentManager(), fragments, titles));
            ((MainActivity) getActivity()).tabLayout.setupWithViewPager(viewPager);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Track when the user opens the icons screen
     */
    @Override
    public void onStart() {
        super.onStart();
        // Sends a UI/Open event labelled iconsfrag each time the fragment starts.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "Open")
                        .setLabel("iconsfrag")
                        .build());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Rebuilds the options menu and hides the soft keyboard, using the window token of this
        // fragment's view.
        getActivity().invalidateOptionsMenu();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The delayed tab and fade tasks need the activity and the views, so they go with them.
        handler.removeCallbacksAndMessages(null);
        fadeHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The search item returns false, so the selection is not marked as handled here.
            case R.id.search:
                ret = false;
                break;
            default:
                // For other items the query listener is attached again before default handling;
                // this needs onCreateOptionsMenu to have set searchView.
                searchView.setOnQueryTextListener(queryListener);
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.icon_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search widget is the action view of the search menu item.
        searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(searchMenuItem);

        SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Platform id of the search text field, looked up by name.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        try {
            // Sets a private TextView field through reflection. If the field is missing or access
            // fails, the exception is swallowed and the text colour below is not applied either.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            // Theme mode 0 gets dark text, any other mode light text.
            if (ThemePrefs.resolveThemeMode(getActivity()) == 0) {
                textView.setTextColor(getResources().getColor(R.color.mat_text_dark));
                mCursorDrawableRes.set(searchEditText, 0);
            } else {
                textView.setTextColor(getResources().getColor(R.color.mat_text_light));
                mCursorDrawableRes.set(searchEditText, 1);
            }
        } catch (Exception e) {
        }

        if (searchView != null) {
            // Links the widget to the searchable configuration of the host activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            // drop down background
            if (searchEditText != null) {

                // The suggestion drop-down gets a light or dark background to match the same theme
                // mode.
                if (ThemePrefs.resolveThemeMode(getActivity()) == 0) {
                    searchEditText.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_dialog_full_holo_light));
                } else {
                    searchEditText.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_dialog_full_holo_dark));
                }
            }

            // Both callbacks return true, marking every submit and text change as handled without
            // any other effect.
            queryListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return true;
                }
            };

            searchView.setOnQueryTextListener(queryListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Animate the fragment transition out
     *
     * @return animator
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Null on enter means no enter animation; only the exit slides out.
        Animator animator = null;
        if (enter) {
            // no enter animation
        } else {
            animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
        }
        return animator;
    }
}
