/*
 * range delegates to EnumValues.values; an n of 0 gives an empty array.
 */
package common;

import core.EnumValues;

/** Small int array helpers. */
public final class IntArrays {
    private IntArrays() {
    }

    /** {1, ..., n}. */
    public static int[] range(int n) {
        return EnumValues.values(n);
    }
}
