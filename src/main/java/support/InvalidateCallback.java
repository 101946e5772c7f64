package support;

/** Told when a menu host's menu must be rebuilt. */
public interface InvalidateCallback {
}
