/*
 * Lists launchable apps whose launcher activity is not named in the appfilter resource, and sends
 * an icon request for one to a server when the user taps it. On first view creation the
 * write-storage permission is checked on Android M and later; then ParseFilterTask reads appfilter
 * into package/activity strings and hands them to LoadAppsTask, which queries launcher activities,
 * drops the listed ones and fills both the items list and the adapter. A tap goes to onItemClick,
 * which either hands the position to the host activity before an interstitial or calls
 * submitRequest, whose SendRequestTask posts a form and removes the row when the reply does not
 * contain "sorry". The items list is saved in the bundle only once both loading tasks have
 * finished, and onDestroyView cancels them.
 */
package free.pastel.icons.ddt.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.core.wallpaper.NetworkUtils;
import free.pastel.icons.ddt.fragment.adapters.IconRequestAdapter;
import free.pastel.icons.ddt.fragment.adapters.IconRequestListItems;
import free.pastel.icons.ddt.fragment.adapters.OnAltLauncherClickListener;
import free.pastel.icons.ddt.util.ThemePrefs;
import free.pastel.icons.ddt.util.ViewFader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Allows user to choose which apps to request icons
 */
public final class IconRequestFragment extends Fragment implements OnAltLauncherClickListener {

    /**
     * Grid of request cards; it is also the anchor view for every snackbar except the permission
     * one.
     */
    RecyclerView recyclerView;

    /**
     * Root of external storage, read once when the class is loaded.
     */
    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Folder built from three string resources under the external storage root; the resources are
     * read through ThemeApp's context when the class is first loaded.
     */
    public static final String iconRequestFolder = externalStorageDir
                                                 + "/" + ThemeApp.getContext().getResources().getString(R.string.main_external_storage_folder)
                                                 + "/" + ThemeApp.getContext().getResources().getString(R.string.theme_external_storage_folder)
                                                 + "/" + ThemeApp.getContext().getResources().getString(R.string.iconrequest_external_storage_folder);

    /**
     * Same folder as iconRequestFolder with "/files" appended.
     */
    private static final String iconRequestFilesDir = externalStorageDir
                                                    + "/" + ThemeApp.getContext().getResources().getString(R.string.main_external_storage_folder)
                                                    + "/" + ThemeApp.getContext().getResources().getString(R.string.theme_external_storage_folder)
                                                    + "/" + ThemeApp.getContext().getResources().getString(R.string.iconrequest_external_storage_folder) + "/files";
    /**
     * Shared list of request rows: LoadAppsTask replaces it, onViewCreated restores it from the
     * bundle, and SendRequestTask removes a row by position, so positions from the adapter index
     * into it.
     */
    private ArrayList<IconRequestListItems> items = new ArrayList<>();
    /**
     * Host activity as callback, set in onAttach; onItemClick uses it to hand over a tapped
     * position before an interstitial.
     */
    CardClickListener listener;
    /**
     * Only the permission-denied snackbar is kept here, so that onDestroyView can dismiss it; the
     * other snackbars are locals.
     */
    Snackbar snackbar;
    /**
     * Finished in onDetach if still open.
     */
    public ActionMode actionMode;
    public ProgressBar progressSpinner;
    /**
     * Both task fields are kept so onSaveInstanceState can check their status and onDestroyView
     * can cancel them.
     */
    public LoadAppsTask appsTask;
    public ParseFilterTask activitiesTask;
    IconRequestAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This make sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // An activity that does not implement CardClickListener fails here, and the exception
            // names that activity.
            listener = (CardClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAdFullSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 2 is the one passed to requestPermissions in onViewCreated; other codes are
        // ignored.
        switch (requestCode) {
            case 2: {
                // Only one permission is requested, so exactly one result is expected; 0 is
                // PERMISSION_GRANTED. An empty result array, as from a cancelled dialog, is
                // handled as a denial.
                if (grantResults.length == 1 && grantResults[0] == 0) {
                    activitiesTask = new ParseFilterTask();
                    // Perform the operation ParseFilterTask.
                    activitiesTask.execute();
                } else {
                    // On denial nothing loads, so the spinner is hidden and the list stays empty.
                    progressSpinner.setVisibility(View.INVISIBLE);
                    // The indefinite snackbar stays until Dismiss is tapped or onDestroyView
                    // dismisses it.
                    snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.show();
                }
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_icon_request_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressSpinner = (ProgressBar) view.findViewById(R.id.request_progressSpinner);

        recyclerView.setHasFixedSize(true);
        // Column count comes from an integer resource, so it can differ between configurations.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_request)));

        adapter = new IconRequestAdapter(getActivity());
        // The adapter reports card taps back to onItemClick.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // On first creation the apps are loaded. On recreation the list saved in
        // onSaveInstanceState is restored under the same key and nothing is reloaded; a list that
        // was still loading was not saved, so it loads again.
        if (savedInstanceState == null || !savedInstanceState.containsKey("bundle_state")) {
            // Below M the permission is granted at install time, so parsing starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // The spinner keeps running until onRequestPermissionsResult receives code 2
                    // and either starts ParseFilterTask or hides it.
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    activitiesTask = new ParseFilterTask();
                    // Perform the operation ParseFilterTask.
                    activitiesTask.execute();
                }
            } else {
                activitiesTask = new ParseFilterTask();
                // Perform the operation ParseFilterTask.
                activitiesTask.execute();
            }
        } else {
            progressSpinner.setVisibility(View.GONE);
            // Same key that onSaveInstanceState writes.
            items = savedInstanceState.getParcelableArrayList("bundle_state");
            adapter.replaceItems(items);
        }

    }

    /**
     * Offline, only a snackbar is shown and nothing is sent. With pro_version purchased the
     * request goes straight out. Otherwise, if the host's interstitial is ready, the position goes
     * to the host through onCardClicked and the ad is shown, and submitRequest is not called here;
     * if the ad is not ready, the request is sent directly.
     */
    @Override
    public void onItemClick(int position) {
        // show ad then request
        if (NetworkUtils.isConnected(getActivity())) {
            if (!ThemeApp.iconManager.isPurchased("pro_version")) {
                if (((MainActivity) getActivity()).requestInterstitial.isReady()) {
                    // show ad
                    listener.onCardClicked(position);
                    ((MainActivity) getActivity()).requestInterstitial.show();
                } else {
                    // just do the request
                    submitRequest(position);
                }
            } else {
                submitRequest(position);
            }
        } else {
            Snackbar snackbar = Snackbar.make(recyclerView, R.string.requests_submit_nointernet_message, Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(getResources().getColor(R.color.primary));
            snackbar.show();
        }

    }

    /**
     * Notice that I am storing the ArrayList items of apps in with the save state of bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // While a task is still pending or running, items is still the initial empty list; saving
        // it would make the restore branch show an empty list and skip loading.
        if ((activitiesTask == null || activitiesTask.getStatus() == AsyncTask.Status.FINISHED)
                && (appsTask == null || appsTask.getStatus() == AsyncTask.Status.FINISHED)) {
            outState.putParcelableArrayList("bundle_state", items);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Animate the fragment transition out
     *
     * @return animator
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // A null animator means the fragment enters with no animation; only the exit slides out.
        Animator animator = null;
        if (enter) {
            // no enter animation
        } else {
            animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
        }
        return animator;
    }

    /**
     * Track when the user opens the icon request screen
     */
    @Override
    public void onStart() {
        super.onStart();
        // Sends a UI/Open event labelled icon_request each time the fragment starts.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "Open")
                        .setLabel("icon_request")
                        .build());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // An action mode still open is closed when the fragment leaves its activity.
        if (actionMode != null)
            actionMode.finish();
    }

    /**
     * Sets the flag on every app so that the list is back to normal when the user comes back to the fragment
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every item ends with checked set to true.
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).checked) {
                items.get(i).checked = true;
            }
        }
        // cancel(true) interrupts the background work, and a cancelled AsyncTask does not run
        // onPostExecute, so no task touches the views after they are gone.
        if (appsTask != null)
            appsTask.cancel(true);
        if (activitiesTask != null)
            activitiesTask.cancel(true);
        if (progressSpinner != null) {
            progressSpinner.setVisibility(View.INVISIBLE);
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }

    }

    /**
     * Builds 13 form fields from the item at position and from device values, then posts them with
     * SendRequestTask. The position must be valid in items.
     */
    public void submitRequest(int position) {
        List<NameValuePair> reqParams = new ArrayList<>();

        String pName = items.get(position).name;
        String pCategory = "unspecified";
        String pPackageName = items.get(position).packageName;
        String pActivityName = items.get(position).componentName;

        // For example "com.android.contacts" and "com.android.contacts.DialtactsActivity" give
        // "com.android.contacts/com.android.contacts.DialtactsActivity", the same package/activity
        // form used for appfilter entries.
        String pPackageName_Activity_Combined = pPackageName + "/" + pActivityName;

        String dName = android.os.Build.BRAND;
        String dModel = android.os.Build.MODEL;
        String dAndroidId = "android_id";
        String dSerial = android.os.Build.SERIAL;

        // The label is URI-encoded first and quote characters are then stripped from the encoded
        // text; for the resource values below, quotes are stripped before encoding.
        reqParams.add(new BasicNameValuePair("app_label", Uri.encode(pName).replace("'", "").replace("\"", "")));
        reqParams.add(new BasicNameValuePair("app_packagename", Uri.encode(pPackageName)));
        reqParams.add(new BasicNameValuePair("app_componentinfo", Uri.encode(pPackageName_Activity_Combined)));
        reqParams.add(new BasicNameValuePair("app_type", Uri.encode(pCategory)));
        reqParams.add(new BasicNameValuePair("dev_token", Uri.encode(getResources().getString(R.string.requests_developer_token).replace("'", "").replace("\"", ""))));
        reqParams.add(new BasicNameValuePair("dev_id", Uri.encode(getResources().getString(R.string.requests_developer_id).replace("'", "").replace("\"", ""))));
        reqParams.add(new BasicNameValuePair("dev_iconpack", Uri.encode(getResources().getString(R.string.app_name).replace("'", "").replace("\"", ""))));
        // App name and version string joined by one space, e.g. "Name 1.0" for those two resource
        // values.
        reqParams.add(new BasicNameValuePair("dev_iconpackver", Uri.encode(getResources().getString(R.string.app_name).replace("'", "").replace("\"", "") + " " + getResources().getString(R.string.requests_appversion).replace("'", "").replace("\"", ""))));
        reqParams.add(new BasicNameValuePair("device_brand", Uri.encode(dName)));
        reqParams.add(new BasicNameValuePair("device_model", Uri.encode(dModel)));
        reqParams.add(new BasicNameValuePair("device_android_id", Uri.encode(dAndroidId)));
        reqParams.add(new BasicNameValuePair("device_serial", Uri.encode(dSerial)));
        reqParams.add(new BasicNameValuePair("requests_limit", Uri.encode(getResources().getString(R.string.requests_limit).replace("'", "").replace("\"", ""))));

        // The position travels with the task so the same row can be removed once the reply
        // arrives.
        new SendRequestTask(reqParams, position).execute();
    }

    /**
     * onPreExecute announces the send, doInBackground posts the form and reads the reply body into
     * builder, and onPostExecute picks an error dialog, a removed row or nothing, depending on the
     * response and its text.
     */
    public final class SendRequestTask extends AsyncTask<Void, Integer, HttpResponse> {

        /**
         * Index into items, read both when the send starts and when the reply is handled.
         */
        int position;
        List<NameValuePair> params;

        public SendRequestTask(List<NameValuePair> reqParams, int pos) {
            this.params = reqParams;
            this.position = pos;
        }

        @Override
        protected void onPreExecute() {
            // The app name is read from items on the main thread before the post starts.
            Snackbar snackbar = Snackbar.make(recyclerView, "Sending " + items.get(position).name + " to server", Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(getResources().getColor(R.color.primary));
            snackbar.show();
        }

        /**
         * The server's reply, read in the background.
         */
        final StringBuilder builder = new StringBuilder();

        /**
         * Returns null when the request or the reading of its reply fails.
         */
        @Override
        protected HttpResponse doInBackground(Void... params) {
            // sendRequest returns null when executing the post throws an IOException.
            HttpResponse httpResponse = sendRequest();
            if (httpResponse == null) {
                return null;
            }
            BufferedReader inputStream = null;
            try {
                // Reads with a 65728-character buffer; lines are appended without separators, so a
                // multi-line reply arrives as one joined string.
                inputStream = new BufferedReader(
                        new InputStreamReader(httpResponse.getEntity().getContent()), 65728);

                String line;
                while ((line = inputStream.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A reply cut off midway leaves the outcome unknown, so the row stays.
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The response object only marks success here; its body has already been consumed into
            // builder.
            return httpResponse;
        }

        @Override
        protected void onPostExecute(HttpResponse httpResponse) {
            // A screen left meanwhile has no views or activity to show the reply in.
            if (!isAdded()) {
                return;
            }
            // A null response means the request or the reading of its reply threw an IOException.
            // Nothing is removed, so the user can tap the app again.
            if (httpResponse == null) {
                // the request failed, let the user try again
                adapter.listener = IconRequestFragment.this;
                return;
            }
            // A reply containing "sorry" in any letter case is an error: it is shown in a dialog
            // with each "#n#" turned into a line break, and the row stays. Theme mode 0 gives a
            // light dialog, any other mode a dark one.
            if (builder.toString().toLowerCase().contains("sorry")) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                        .title("Error")
                        .content(builder.toString().replace("#n#", "\n"))
                        .positiveText(R.string.okay)
                        .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(com.afollestad.materialdialogs.MaterialDialog materialDialog) {
                                materialDialog.dismiss();
                            }
                        })
                        .theme(ThemePrefs.resolveThemeMode(getActivity()) == 0
                                ? com.afollestad.materialdialogs.Theme.LIGHT : com.afollestad.materialdialogs.Theme.DARK)
                        .build()
                        .show();
                adapter.listener = IconRequestFragment.this;
            } else {
                // Any other reply text is shown as it is, and the row is taken out of the list.
                Snackbar snackbar = Snackbar.make(recyclerView, builder.toString(), Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(getResources().getColor(R.color.primary));
                snackbar.show();
                adapter.listener = IconRequestFragment.this;
                // The row is removed from the adapter's list and from items at the same position;
                // notifyItemRangeChanged makes the rows below rebind with their new positions.
                adapter.requests.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, adapter.requests.size());
                // Keeping items in step with the adapter keeps later tap positions pointing at the
                // right app.
                items.remove(position);
            }

        }

        /**
         * Target URL is read from default shared preferences under "request_url", with a built-in
         * default; a new DefaultHttpClient is made for each request.
         */
        private HttpResponse sendRequest() {

            String url = android.preference.PreferenceManager.getDefaultSharedPreferences(ThemeApp.getContext())
                    .getString("request_url", "https://requests.example/receiver.php");

            cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase c = new cz.msebera.android.httpclient.client.methods.HttpPost(url);

            cz.msebera.android.httpclient.client.HttpClient cl = new cz.msebera.android.httpclient.impl.client.DefaultHttpClient();
            HttpResponse httpResponse = null;
            try {
                // UrlEncodedFormEntity sends the name/value pairs as a form-encoded body.
                c.setEntity(new cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity(params));
                httpResponse = cl.execute(c);
            } catch (IOException e) {
                // Failure is logged to Crashlytics and the method returns null, which
                // onPostExecute treats as retryable.
                Crashlytics.getInstance().core.logException(e);
                new StringBuilder("Error:  ").append(e.toString());
            }
            return httpResponse;
        }
    }

    /**
     * Runs parseAppFilter off the main thread, then on the main thread starts LoadAppsTask with
     * the resulting exclusion list.
     */
    public final class ParseFilterTask extends AsyncTask<Void, Void, ArrayList<String>> {

        final String tag = "CurrentActivities";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return parseAppFilter();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<String> excludedComponents) {
            // Start loading the launchable apps once the excluded components are known.
            appsTask = new LoadAppsTask();
            // The activity is taken at this moment; LoadAppsTask needs it for the package manager.
            appsTask.context = getActivity();
            appsTask.excludedComponents = excludedComponents;
            appsTask.execute();
        }

        /**
         * Walks the appfilter XML and turns each item's component attribute into
         * "package/activity". Example:
         * "ComponentInfo{com.android.contacts/com.android.contacts.DialtactsActivity}" splits on
         * "/" into "ComponentInfo{com.android.contacts" and
         * "com.android.contacts.DialtactsActivity}"; dropping the last character of the second
         * part and the first 14 of the first gives
         * "com.android.contacts/com.android.contacts.DialtactsActivity".
         */
        private ArrayList<String> parseAppFilter() {
            ArrayList<String> excludedComponents = new ArrayList<>();

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                // A null encoding lets the parser detect the encoding itself.
                xpp.setInput(getActivity().getResources().openRawResource(R.raw.appfilter), null);

                int eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT){

                    // get tag name
                    String name = xpp.getName();
                    // we only care about the END_TAGs
                    switch(eventType){
                        // Only END_TAG events are acted on, so each item is handled once, when it
                        // closes.
                        case XmlPullParser.END_TAG: {
                            if (name.equals("item")) {
                                String componentName;
                                try {
                                    // item string desired:
                                    // component="ComponentInfo{com.android.contacts/com.android.contacts.DialtactsActivity}"

                                    // Split the component into package and activity
                                    componentName = xpp.getAttributeValue(null,"component").split("/")[1];
                                    // Drops the trailing "}" of the component string.
                                    componentName = componentName.substring(0, componentName.length() - 1);
                                    String packageName = xpp.getAttributeValue(null,"component").split("/")[0];
                                    // Drops the 14-character "ComponentInfo{" prefix.
                                    packageName = packageName.substring(14, packageName.length());

                                    // Same "package/activity" form that loadLaunchableApps builds,
                                    // so contains() there can match it exactly.
                                    excludedComponents.add(packageName + "/" + componentName);

                                } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException ie){
                                    // A component with no "/" fails on index [1] and one too short
                                    // fails on substring; that item is skipped and parsing goes
                                    // on.
                                    ie.printStackTrace();
                                    Crashlytics.logException(ie);
                                    xpp.getAttributeValue(null, "component");
                                }
                            }
                        }
                    }

                    // Advances to the next parse event; the loop ends at END_DOCUMENT.
                    eventType = xpp.next();
                }

            } catch (IOException | XmlPullParserException e) {
                // A read or XML error stops the parse, but the components collected so far are
                // still returned and used as exclusions.
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            return excludedComponents;
        }
    }

    /**
     * Loads the request list in the background, then on the main thread installs it as items,
     * shows a hint snackbar and fades out the spinner.
     */
    public final class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<IconRequestListItems>> {

        final String tag = "AsyncTaskIconRequest";
        /**
         * Set by ParseFilterTask before execute; loadLaunchableApps reads the package manager
         * through it.
         */
        Context context;
        /**
         * Replaced by ParseFilterTask's list; the default empty list excludes nothing.
         */
        ArrayList<String> excludedComponents = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<IconRequestListItems> doInBackground(Void... params) {
            return loadLaunchableApps();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<IconRequestListItems> i) {
            // Both the field and the adapter get the new list, so tap positions index the same
            // rows.
            items = i;
            adapter.replaceItems(i);

            Snackbar snackbar = Snackbar.make(recyclerView, getString(R.string.icon_request_message), Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(getActivity().getResources().getColor(R.color.primary));
            snackbar.show();

            ViewFader.fadeOut(progressSpinner);

        }

        /**
         * Collects launcher activities sorted by app label, ignoring case, and skips those already
         * listed in appfilter. The results go into a new list, which onPostExecute makes the
         * fragment's items list.
         */
        private ArrayList<IconRequestListItems> loadLaunchableApps() {
            ArrayList<IconRequestListItems> apps = new ArrayList<>();

            final PackageManager packageManager = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // ACTION_MAIN with CATEGORY_LAUNCHER gives one ResolveInfo per launcher activity, so
            // an app with two launcher activities yields two rows.
            List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);

            // sort apps by label
            Collections.sort(appList, new Comparator<ResolveInfo>() {
                @Override
                public int compare(ResolveInfo first, ResolveInfo second) {
                    // Sorts by application label ignoring case, e.g. "Calendar" before "camera";
                    // the row itself shows the activity label from loadLabel.
                    return packageManager.getApplicationLabel(first.activityInfo.applicationInfo).toString()
                            .compareToIgnoreCase(packageManager.getApplicationLabel(second.activityInfo.applicationInfo).toString());
                }
            });

            for (ResolveInfo info : appList) {
                String packageNameString = info.activityInfo.packageName;
                if (!packageNameString.equals(context.getPackageName())) {
                }
            }

            if (appList != null && !appList.isEmpty()) {
                // An app whose details cannot be read is left out, and the loop goes on.
                for (ResolveInfo info : appList) {
                    try {
                        String packageActivityString = info.activityInfo.packageName + "/" + info.activityInfo.name;
                        // Exact string match against the appfilter entries; any difference in
                        // package or activity name keeps the row.
                        if (!excludedComponents.contains(packageActivityString)) {
                            String nameString = info.loadLabel(packageManager).toString();
                            String packageNameString = info.activityInfo.packageName;
                            String activityString = info.activityInfo.name;
                            // The row shows the application's icon, looked up by package name, not
                            // the activity's own icon.
                            Drawable icon = packageManager.getApplicationIcon(packageNameString);

                            IconRequestListItems applistObject = new IconRequestListItems(nameString, packageNameString, activityString, icon);

                            apps.add(applistObject);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Empty when no launcher activity remains after exclusion.
            return apps;
        }
    }
}
