/*
 * InAppPurchaseHandler answers the methods that return a value at once. Those taking a ReplySink
 * return nothing and answer later through it, with replyObject or replyError.
 */
package plugin.pigeon;

import java.util.List;
import java.util.Map;

/** The in-app purchase methods the Dart side calls; the caller hands in the implementation. */
public interface InAppPurchaseApi {
    Boolean isReady();

    Boolean isFeatureSupported(String feature);

    void isAlternativeBillingOnlyAvailableAsync(ReplySink result);

    void showAlternativeBillingOnlyInformationDialog(ReplySink result);

    void createAlternativeBillingOnlyReportingDetailsAsync(ReplySink result);

    /**
     * callbackHandle arrives as any Number and is widened to long by the handler.
     */
    void startConnection(Long callbackHandle, ReplySink result);

    void endConnection();

    void getBillingConfigAsync(ReplySink result);

    /**
     * Returns the outcome as a PigeonError, which the handler sends back as [outcome].
     */
    PigeonError launchBillingFlow(Map params);

    void acknowledgePurchase(String purchaseToken, ReplySink result);

    void consumeAsync(String purchaseToken, ReplySink result);

    void queryPurchasesAsync(String productType, ReplySink result);

    void queryPurchaseHistoryAsync(String productType, ReplySink result);

    void queryProductDetailsAsync(List products, ReplySink result);
}
