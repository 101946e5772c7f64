/*
 * values and ordinal are inverses: values(3) gives {1, 2, 3}, and ordinal(3) is 2, the index of 3
 * in that array.
 */
package core;

/** The values 1..n of a numbered enumeration, and the ordinal of a value. */
public final class EnumValues {
    private EnumValues() {
    }

    public static int[] values(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
