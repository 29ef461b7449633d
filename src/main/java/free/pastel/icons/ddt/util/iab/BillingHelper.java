/*
 * Wraps one BillingService made by startSetup, which records in setupDone whether "inapp" billing
 * answers RESULT_OK; queryOwnedItems and launchPurchase forward to that same service, so both need
 * startSetup to have run first or they meet a null service.
 */
package free.pastel.icons.ddt.util.iab;

import android.app.Activity;

import com.android.vending.billing.BillingService;

import java.util.List;

/**
 * Connects to the store's billing service and passes queries and purchases on to it.
 */
public final class BillingHelper {

    public interface PurchaseListener {
        void onPurchaseFinished(int response, String sku);
    }

    /**
     * True once the store is connected and supports in-app items.
     */
    public boolean setupDone;

    private BillingService service;

    public void startSetup() {
        service = new BillingService();
        setupDone = service.isBillingSupported("inapp") == BillingService.RESULT_OK;
    }

    public List<String> queryOwnedItems() {
        return service.getOwnedItems("inapp");
    }

    public void launchPurchase(Activity activity, String sku, String itemType, PurchaseListener listener, String extra) {
        // The listener is called on this thread with the service's result code and the sku before
        // launchPurchase returns.
        listener.onPurchaseFinished(service.purchase(sku, itemType, extra), sku);
    }
}
