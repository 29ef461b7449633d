/*
 * Drives the contact page: selecting drawer item 603 shows the fragment tagged "contact" under the
 * social title. The FAB sends the text typed in its field as a mail wrapped in a chooser, and four
 * buttons each open one link string as a VIEW intent.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Contact from the drawer; the FAB mails the typed text through a chooser, the buttons open the links. */
public class ContactTest extends AppTestBase {

    @Test
    public void fabMailsTypedTextAndButtonsOpenLinks() {
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Selecting identifier 603 with its listeners fired acts as the user's tap; idleFor lets
        // the fragment change and the title settle.
        activity.drawer.setSelection(603L, true);
        idleFor(1000);
        assertEquals(activity.getString(R.string.drawer_social), activity.actionBar.getTitle().toString());
        View contact = activity.getFragmentManager().findFragmentByTag("contact").getView();
        ((EditText) contact.findViewById(R.id.editText)).setText("Icons please");
        View fab = activity.findViewById(R.id.fab_contact);
        // isShown holds only if the FAB and all its parents are visible, so the FAB is really on
        // screen for this page.
        assertTrue(fab.isShown());

        fab.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The shadow hands out started intents in order, so each click's intent is taken before
        // the next click.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {activity.getString(R.string.app_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Theme Support for " + activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Icons please", mail.getStringExtra(Intent.EXTRA_TEXT));

        // buttons and links are parallel arrays: the button at index i must open the string at
        // index i.
        int[] buttons = {R.id.web_chrome, R.id.web_blog, R.id.social_gplus, R.id.social_twitter};
        int[] links = {R.string.app_website, R.string.app_blog, R.string.app_gplus, R.string.app_twitter};
        for (int i = 0; i < buttons.length; i++) {
            contact.findViewById(buttons[i]).performClick();
            Intent link = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(Uri.parse(activity.getString(links[i])), link.getData());
        }
    }
}
