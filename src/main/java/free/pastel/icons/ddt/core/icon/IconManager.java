/*
 * Process-wide list of owned store items: BillingActivity replaces it after each store query, and
 * purchases are checked through isPurchased.
 */
package free.pastel.icons.ddt.core.icon;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app items the store reported owned, as BillingActivity last received them.
 */
public final class IconManager {
    /**
     * Created on the first getInstance call and kept for the life of the process, so after a
     * restart nothing counts as owned until the store is queried again.
     */
    private static IconManager instance;

    private final List<String> ownedItems = new ArrayList<>();

    public static IconManager getInstance(Context context) {
        if (instance == null) {
            instance = new IconManager();
        }
        return instance;
    }

    /**
     * Replaces the owned items with the store's answer.
     */
    public void setOwnedItems(List<String> skus) {
        // Clearing before addAll makes a repeated answer replace the list instead of adding to it;
        // an empty answer marks nothing as owned.
        ownedItems.clear();
        ownedItems.addAll(skus);
    }

    public boolean isPurchased(String sku) {
        return ownedItems.contains(sku);
    }
}
