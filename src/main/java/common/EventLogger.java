package common;

/** Logs billing events. */
public interface EventLogger {
}
