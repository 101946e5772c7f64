/*
 * Unchecked, so it can be thrown without being declared or passed to ReplySink.replyError. The
 * message argument is what getMessage() returns.
 */
package plugin.pigeon;

/** An error that crosses a channel as code, message and details. */
public class PlatformError extends RuntimeException {
    public final String code;
    public final Object details;

    public PlatformError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
