/*
 * Three levels; declaration order fixes ordinal(), with DEFAULT at 0.
 */
package encoding;

/** How soon a transport sends its events. */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
