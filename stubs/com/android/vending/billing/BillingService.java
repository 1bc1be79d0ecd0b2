// Stand-in for the Play billing service: com.android.billingclient:billing is not served here, and
// a billing service is not rebuilt. It answers unpaid to every purchase; only a test's own call to
// answerPaidForTest makes it answer paid.
package com.android.vending.billing;

/** Buys in-app items; every purchase fails unless a test set the paid answer. */
public final class BillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** The answer to every unpaid purchase: the item cannot be bought here. */
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private static volatile boolean answerPaid;

    private BillingService() {
    }

    /** Told how a purchase ended. */
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(int response, String message);
    }

    /**
     * Buys {@code sku} and calls {@code listener} at once: with
     * BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE ("Purchase of &lt;sku&gt; failed: billing service
     * unavailable"), or with BILLING_RESPONSE_RESULT_OK ("Purchase of &lt;sku&gt; complete") when
     * answerPaidForTest(true) was called.
     */
    public static void purchase(String sku, OnPurchaseFinishedListener listener) {
        if (answerPaid) {
            listener.onPurchaseFinished(BILLING_RESPONSE_RESULT_OK, "Purchase of " + sku + " complete");
        } else {
            listener.onPurchaseFinished(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                    "Purchase of " + sku + " failed: billing service unavailable");
        }
    }

    /** Only a test's own call may use this: makes later purchases answer paid (true) or unpaid. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }
}
