/*
 * A mutable static flag, false until some code sets it.
 */
package common;

/** Whether billing logging has been set up in this process. */
public final class LoggingState {
    public static boolean initialized;

    private LoggingState() {
    }
}
