/*
 * Base activity for store purchases. onCreate builds a BillingHelper and, if its setup is already
 * done, copies the owned items into IconManager. purchaseListener copies them again after every
 * purchase attempt. restoreOwnedItems also records the first-run billing flags in AppPrefs, once.
 */
package free.pastel.icons.ddt.util.iab;

import android.os.Bundle;
import android.widget.Toast;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.core.icon.IconManager;
import free.pastel.icons.ddt.util.AppPrefs;

import java.util.List;

/**
 * Connects to the store on create and hands the owned items to IconManager. Subclasses start
 * purchases through billingHelper with purchaseListener.
 */
public class BillingActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Public so that subclasses can start purchases with it; it stays null until onCreate runs.
     */
    public BillingHelper billingHelper;

    /**
     * Asks the store again after any answer, so IconManager only holds what the store reports
     * owned, then tells the user whether the item was bought.
     */
    public final BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(int response, String sku) {
            // Refreshing first means the check below sees the store's current list rather than the
            // one from onCreate; the response code is not consulted.
            restoreOwnedItems();
            if (IconManager.getInstance(BillingActivity.this).isPurchased(sku)) {
                Toast.makeText(BillingActivity.this, R.string.purchase_done, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(BillingActivity.this, R.string.purchase_not_bought, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingHelper = new BillingHelper();
        billingHelper.startSetup();
        // Owned items are read here only if setup had finished when startSetup returned; otherwise
        // IconManager keeps its earlier list until a purchase refreshes it.
        if (billingHelper.setupDone) {
            restoreOwnedItems();
        }
    }

    /**
     * The first run also records whether anything was restored.
     */
    private void restoreOwnedItems() {
        List<String> owned = billingHelper.queryOwnedItems();
        IconManager.getInstance(this).setOwnedItems(owned);
        // Runs only until the done flag is set: the first answer decides the stored value, for
        // example true when it lists one owned item.
        if (!AppPrefs.isFirstRunBillingDone(this)) {
            AppPrefs.setFirstRunBilling(this, !owned.isEmpty());
            AppPrefs.setFirstRunBillingDone(this, true);
        }
    }

    /**
     * Tells the user, when notify is set, that sku can't be bought because billing is not ready.
     */
    public void onBillingNotReady(boolean notify, String sku) {
        // sku is not used, and with notify false the call does nothing.
        if (notify) {
            Toast.makeText(this, R.string.billing_not_ready, Toast.LENGTH_LONG).show();
        }
    }
}
