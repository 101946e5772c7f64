/*
 * Channel calls onMethodCall per decoded message, passing a result that encodes the answer.
 */
package messaging;

/** Handles the method calls that arrive on a Channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
