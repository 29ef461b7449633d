// Stand-in for the store's in-app billing service: it connects, reports nothing owned and sells nothing.
package com.android.vending.billing;

import java.util.ArrayList;

public final class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final ArrayList<String> ownedForTest = new ArrayList<>();

    /**
     * For tests only: makes the stand-in report sku as owned, or stop doing so.
     */
    public static void setOwnedForTest(String sku, boolean owned) {
        ownedForTest.remove(sku);
        if (owned) {
            ownedForTest.add(sku);
        }
    }

    public int isBillingSupported(String itemType) {
        // Always OK in this stub; the store reports billing as unavailable on devices or accounts
        // without it.
        return RESULT_OK;
    }

    public ArrayList<String> getOwnedItems(String itemType) {
        return new ArrayList<>(ownedForTest);
    }

    /**
     * No purchase goes through: the answer is "not bought", or "already owned" for what a test
     * marked owned.
     */
    public int purchase(String sku, String itemType, String developerPayload) {
        return ownedForTest.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
    }
}
