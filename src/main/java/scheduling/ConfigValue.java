/*
 * The fields are final, but the flags set is kept as given, not copied, so later changes to it by
 * the caller show through.
 */
package scheduling;

import java.util.Set;

/** A scheduling configuration: delay, its maximum and flags. */
public final class ConfigValue {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set<?> flags;

    public ConfigValue(long delta, long maxAllowedDelay, Set<?> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
