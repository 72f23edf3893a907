// Stand-in for Google Play in-app billing (the store's purchase service, not available here): every
// purchase comes back unpaid, as cancelled by the user; nothing is ever owned.
package standin.billing;

import android.os.Handler;
import android.os.Looper;

public final class PlayBilling {

    /** Response codes as Google Play billing numbers them. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    public interface PurchaseListener {
        void onPurchaseFinished(int responseCode, String sku);
    }

    private PlayBilling() {
    }

    /** Starts a purchase of sku; the answer is posted to the main looper, always RESULT_USER_CANCELED. */
    public static void purchase(final String sku, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(RESULT_USER_CANCELED, sku);
            }
        });
    }

    public static boolean isPurchased(String sku) {
        return false;
    }
}
