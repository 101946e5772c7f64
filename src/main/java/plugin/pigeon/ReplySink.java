/*
 * InAppPurchaseHandler passes a ReplyChannel. replyObject carries a value and replyError carries a
 * PlatformError.
 */
package plugin.pigeon;

/** Where an asynchronous in-app purchase method sends its one answer. */
public interface ReplySink {
    void replyObject(Object obj);

    void replyError(PlatformError platformError);
}
