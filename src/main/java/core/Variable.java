/*
 * Holds a name, which toString returns, and a fixed nine-slot float array that callers fill
 * directly.
 */
package core;

/** A named solver variable with its nine strength entries. */
public class Variable {
    public final float[] strengthVector = new float[9];
    private final String name;

    public Variable(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
