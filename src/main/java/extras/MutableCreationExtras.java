/*
 * Copies the entries, not the map, so later puts leave initial unchanged.
 */
package extras;

/** A copy of other extras that can take more values. */
public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras initial) {
        map.putAll(initial.map);
    }
}
