/*
 * Stand-in for the app store's billing service: it answers "item not owned" to every consume unless a
 * test's own call registered the purchase.
 */
package stub;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> purchases = ConcurrentHashMap.newKeySet();

    // For tests only.
    public static void registerPurchase(String purchaseToken) {
        purchases.add(purchaseToken);
    }

    /**
     * apiVersion and packageName are ignored here, whereas the Play billing service checks them.
     */
    public static int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
