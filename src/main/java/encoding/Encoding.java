/*
 * equals and hashCode both derive from the name alone, keeping equal encodings in one hash bucket;
 * toString wraps the name in quotes.
 */
package encoding;

/** A named wire encoding; two encodings are equal when their names are. */
public final class Encoding {
    private final String name;

    public Encoding(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Encoding && ((Encoding) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
