/*
 * onError carries a PlatformError; onEmpty reports an end carrying no value.
 */
package plugin.pigeon;

/** Told by ReplyHandler how a call ended. */
public interface ResultCallback {
    void onError(PlatformError error);

    void onEmpty();
}
