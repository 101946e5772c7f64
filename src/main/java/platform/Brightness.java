/*
 * Maps each constant to its encoded name, and fromValue maps the name back.
 */
package platform;

/** The brightness of the system bars' icons. */
public enum Brightness {
    LIGHT("Brightness.light"),
    DARK("Brightness.dark");

    private final String encodedName;

    Brightness(String encodedName) {
        this.encodedName = encodedName;
    }

    /**
     * Matching is exact and case-sensitive: "Brightness.dark" gives DARK, while "brightness.dark"
     * or null ends the loop and throws NoSuchFieldException.
     */
    public static Brightness fromValue(String encodedName) throws NoSuchFieldException {
        for (Brightness brightness : values()) {
            if (brightness.encodedName.equals(encodedName)) {
                return brightness;
            }
        }
        throw new NoSuchFieldException("No such Brightness: " + encodedName);
    }
}
