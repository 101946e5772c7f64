// Stand-in for the Play billing library's logging payload, which no registry serves.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;

public final class a3_2 {
    public int code;
    public boolean marked;
    public boolean enabled;
    public final ArrayList<Object> entries = new ArrayList<>();

    public static MessageBuilder v() {
        return new MessageBuilder(new a3_2());
    }

    public static void u(a3_2 payload, int code) {
        payload.code = code;
    }

    public static void s(a3_2 payload) {
        payload.marked = true;
    }

    public static void r(a3_2 payload, boolean enabled) {
        payload.enabled = enabled;
    }

    public static void t(a3_2 payload, Collection<?> entries) {
        payload.entries.addAll(entries);
    }
}
