/*
 * Flattens errors into the three-element list sent back over a pigeon channel. Any other Throwable
 * is turned into a PlatformError first.
 */
package errors;

import java.util.ArrayList;
import java.util.Arrays;

import plugin.pigeon.PlatformError;

/** Builds the error replies that travel on pigeon channels. */
public final class PlatformErrors {
    private PlatformErrors() {
    }

    /** The error as the list [code, message, details]. */
    public static ArrayList wrap(PlatformError error) {
        return new ArrayList(Arrays.asList(error.code, error.getMessage(), error.details));
    }

    /** Any throwable; one that is no PlatformError is coded by its class's simple name. */
    public static ArrayList wrap(Throwable error) {
        // For example, an IllegalStateException with message m becomes ["IllegalStateException",
        // m, null].
        return wrap(error instanceof PlatformError ? (PlatformError) error
                : new PlatformError(error.getClass().getSimpleName(), error.getMessage(), null));
    }

    /** The error for a channel whose other side does not answer. */
    public static PlatformError errorFor(String channelName) {
        return new PlatformError("channel-error", "Unable to establish connection on channel: '" + channelName + "'.", "");
    }
}
