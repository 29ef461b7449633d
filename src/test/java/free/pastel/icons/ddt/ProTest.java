/*
 * Checks how the pro purchase decides the upgrade card and the ads. startMain launches the
 * launcher entry of MainActivity. The unpaid path clicks the card and reads the toast, and it
 * checks that the three interstitial fields are set. The owned path first marks pro_version owned
 * in BillingService and then starts the activity. The card must then be gone, the interstitials
 * null, and no ad may appear on the way from the wallpaper grid to the full view.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.BillingService;

import free.pastel.icons.ddt.core.wallpaper.WallpaperCache;
import free.pastel.icons.ddt.fragment.WallpaperFragment;
import free.pastel.icons.ddt.fragment.adapters.WallpaperAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The pro card's purchase, the unpaid answer with ads, and the owned upgrade without ads. */
public class ProTest extends AppTestBase {

    private static MainActivity startMain() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void proCardPurchaseIsAnsweredUnpaidAndAdsStay() {
        MainActivity activity = startMain();
        View proCard = activity.findViewById(R.id.cardview_pro);
        // The click runs the purchase through BillingService. Robolectric answers it as not
        // bought, so the toast shows purchase_not_bought and pro_version stays unpurchased.
        proCard.performClick();
        idle();

        assertEquals(activity.getString(R.string.purchase_not_bought), ShadowToast.getTextOfLatestToast());
        assertFalse(ThemeApp.iconManager.isPurchased("pro_version"));
        assertEquals(View.VISIBLE, proCard.getVisibility());
        // All three interstitials are still created, so ads stay on for an unpaid user.
        assertNotNull(activity.applyInterstitial);
        assertNotNull(activity.iconsInterstitial);
        assertNotNull(activity.requestInterstitial);
    }

    @Test
    public void billingNotReadyTellsTheUser() {
        MainActivity activity = startMain();
        // setupDone is cleared after startup, so the click must report that billing is not ready
        // rather than start a purchase.
        activity.billingHelper.setupDone = false;
        activity.findViewById(R.id.cardview_pro).performClick();
        idle();

        assertEquals(activity.getString(R.string.billing_not_ready), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedProHidesCardAndSkipsAds() throws Exception {
        // Ownership is set before the activity starts, because the card and ad decisions are
        // checked right after startup.
        BillingService.setOwnedForTest("pro_version", true);
        startServer();
        MainActivity activity = startMain();

        assertEquals(View.GONE, activity.findViewById(R.id.cardview_pro).getVisibility());
        assertNull(activity.applyInterstitial);
        assertNull(activity.iconsInterstitial);
        assertNull(activity.requestInterstitial);

        // Wallpapers are loaded from the server, and the grid opens only once WallpaperCache.items
        // is filled.
        ThemeApp.loadWallpapers();
        waitFor(() -> WallpaperCache.items != null);
        activity.findViewById(R.id.actions_wallpaper).performClick();
        idle();
        WallpaperFragment grid = (WallpaperFragment) activity.getFragmentManager().findFragmentByTag("wallpaper");
        RecyclerView list = grid.getView().findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter() instanceof WallpaperAdapter);

        list.getChildAt(0).performClick();
        // The intent the first cell started is replayed into a real WallpaperFullActivity, so its
        // interstitialAd can be checked for null.
        Intent full = shadowOf(activity).getNextStartedActivity();
        WallpaperFullActivity fullView = start(WallpaperFullActivity.class, full);
        assertNull(fullView.interstitialAd);
    }
}
