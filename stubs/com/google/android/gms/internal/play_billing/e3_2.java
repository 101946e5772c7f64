// Stand-in for the Play billing library's logging configuration message, which no registry serves.
package com.google.android.gms.internal.play_billing;

public final class e3_2 {
    public boolean set;

    public static MessageBuilder p() {
        return new MessageBuilder(new e3_2());
    }

    public static void o(e3_2 config) {
        config.set = true;
    }
}
