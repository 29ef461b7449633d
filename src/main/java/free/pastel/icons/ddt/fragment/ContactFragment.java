/*
 * Shows a contact screen whose floating button sends the typed message as an email through a
 * chooser, and whose four link views open web pages. onViewCreated wires every clickable view to
 * the single onClick. onClick branches on the view id, sends an analytics event, then builds an
 * intent. Link targets go through openUrl, which prints and reports a failed launch to Crashlytics
 * instead of letting it propagate. The email field is cleared when the view is created and again
 * on each resume.
 */
package free.pastel.icons.ddt.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;

public final class ContactFragment extends Fragment implements View.OnClickListener
{
    /**
     * Found through the host activity's layout rather than this fragment's view, so the button
     * lives outside the fragment's own view tree.
     */
    FloatingActionButton fab;
    EditText emailField;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * button reveal.
     */
    private Handler handler = new Handler();

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Passing false for attachToRoot leaves attaching the returned view to the container.
        return layoutInflater.inflate(R.layout.fragment_contact, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        ((MainActivity) this.getActivity()).actionBar.setTitle(this.getString(R.string.drawer_social));
        // Looked up through the activity because the button belongs to the activity layout, not to
        // the inflated fragment view.
        this.fab = (FloatingActionButton) this.getActivity().findViewById(R.id.fab_contact);
        this.fab.setOnClickListener(this);
        (this.emailField = (EditText) view.findViewById(R.id.editText)).setText("");
        view.findViewById(R.id.web_chrome).setOnClickListener(this);
        view.findViewById(R.id.social_gplus).setOnClickListener(this);
        view.findViewById(R.id.social_twitter).setOnClickListener(this);
        view.findViewById(R.id.web_blog).setOnClickListener(this);
        // Shows the floating button 500 ms after the view is set up; the runnable reads the fab
        // field when it runs, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show();
            }
        }, 500);
    }

    @Override
    public void onStart() {
        // Sends a UI/Open event labelled contact on every start, so coming back to this screen is
        // counted again.
        super.onStart();
        // Analytics
        AnalyticsTrackers
                .getInstance()
                .getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "Open")
                        .setLabel("contact")
                        .build());
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Cleared on every resume, for example after returning from the email chooser, so a sent
        // message does not stay in the box.
        this.emailField.setText("");
    }

    @Override
    public final void onClick(final View view) {
        // A view with any id not listed here falls through the switch and nothing happens.
        switch (view.getId()) {
            case R.id.fab_contact:
            {
                // Analytics
                AnalyticsTrackers
                        .getInstance()
                        .getTracker(AnalyticsTrackers.TrackerTarget.APP)
                        .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "Button")
                                .setLabel("contact_email")
                                .build());
                // The body is sent exactly as typed; an empty field still opens the chooser, with
                // an empty text extra.
                final String string = this.emailField.getText().toString();
                final Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // The recipient extra is a String array even though it holds a single address.
                intent.putExtra("android.intent.extra.EMAIL", new String[] { this.getActivity().getResources().getString(R.string.app_email)});
                intent.putExtra("android.intent.extra.SUBJECT", "Theme Support for " + this.getActivity().getResources().getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TEXT", string);
                // Wrapping the intent in a chooser makes the user pick a mail app each time
                // instead of going straight to a default handler.
                this.getActivity().startActivity(Intent.createChooser(intent, "Send eMail.."));
                break;
            }
            case R.id.web_chrome:
                // Analytics
                AnalyticsTrackers
                        .getInstance()
                        .getTracker(AnalyticsTrackers.TrackerTarget.APP)
                        .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "Button")
                                .setLabel("visit_website")
                                .build());
                // Website, blog and the two social cases follow the same pattern: send an event
                // with its own label, then open a string resource as a URL.
                this.openUrl(this.getString(R.string.app_website));
                break;
            case R.id.web_blog:
                // Analytics
                AnalyticsTrackers
                        .getInstance()
                        .getTracker(AnalyticsTrackers.TrackerTarget.APP)
                        .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "Button")
                                .setLabel("visit_blog")
                                .build());
                this.openUrl(this.getString(R.string.app_blog));
                break;
            case R.id.social_gplus:
                // Analytics
                AnalyticsTrackers
                        .getInstance()
                        .getTracker(AnalyticsTrackers.TrackerTarget.APP)
                        .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "Button")
                                .setLabel("visit_gplus")
                                .build());
                this.openUrl(this.getString(R.string.app_gplus));
                break;
            case R.id.social_twitter:
                // Analytics
                AnalyticsTrackers
                        .getInstance()
                        .getTracker(AnalyticsTrackers.TrackerTarget.APP)
                        .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UX", "Button")
                                .setLabel("visit_twitter")
                                .build());
                this.openUrl(this.getString(R.string.app_twitter));
            break;
        }
    }

    /**
     * Starts a VIEW intent for the given URL string. Any RuntimeException from the launch, such as
     * no app being able to open the link, is printed and logged to Crashlytics, and the click then
     * ends with no visible result.
     */
    private void openUrl(final String s) {
        try {
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(s));
            this.startActivity(intent);
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
            Crashlytics.getInstance().core.logException(ex);
        }
    }

    @Override
    public final Animator onCreateAnimator(final int n, final boolean b, final int n2) {
        // When the flag is true, null is returned and the default enter animation applies; when it
        // is false, the fragment slides out left using the inflated animator.
        if (b) {
            return null;
        }
        return AnimatorInflater.loadAnimator(this.getActivity(), R.animator.fragment_slide_left_exit);
    }
}
