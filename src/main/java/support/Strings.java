/*
 * Static helpers: plain concatenation, and enum-style names built from 1-based numbers.
 */
package support;

/** String helpers for the system channels' names and messages. */
public final class Strings {
    private static final String[] DEVICE_ORIENTATIONS = {"portraitUp", "portraitDown", "landscapeLeft", "landscapeRight"};
    private static final String[] SYSTEM_UI_MODES = {"leanBack", "immersive", "immersiveSticky", "edgeToEdge"};

    private Strings() {
    }

    public static String concat(String first, String second) {
        // A null argument becomes the text "null" through Java string concatenation.
        return first + second;
    }

    public static String join(String first, String second) {
        return concat(first, second);
    }

    /** 1..4 name the DeviceOrientation values. */
    public static String deviceOrientationName(int value) {
        // The value 1 gives "DeviceOrientation.portraitUp" and 4 gives
        // "DeviceOrientation.landscapeRight". A 0 or a 5 throws ArrayIndexOutOfBoundsException.
        return "DeviceOrientation." + DEVICE_ORIENTATIONS[value - 1];
    }

    /** 1..4 name the SystemUiMode values. */
    public static String systemUiModeName(int value) {
        // The same 1-based scheme applies: 3 gives "SystemUiMode.immersiveSticky".
        return "SystemUiMode." + SYSTEM_UI_MODES[value - 1];
    }
}
