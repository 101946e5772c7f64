/*
 * Channel's implementation encodes whichever method is called into the binary reply.
 */
package messaging;

/** The answer to one method call; notImplemented answers null. */
public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
