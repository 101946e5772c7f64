// Stand-in for the Play billing library's log event, which no registry serves.
package com.google.android.gms.internal.play_billing;

public final class j3_2 {
    public c3_2 info;
    public p2_2 primary;
    public s2_2 secondary;
    public a3_2 payload;
    public e3_2 config;

    public static MessageBuilder u() {
        return new MessageBuilder(new j3_2());
    }

    public static void r(j3_2 event, c3_2 info) {
        event.info = info;
    }

    public static void s(j3_2 event, p2_2 primary) {
        event.primary = primary;
    }

    public static void t(j3_2 event, s2_2 secondary) {
        event.secondary = secondary;
    }

    public static void p(j3_2 event, a3_2 payload) {
        event.payload = payload;
    }

    public static void q(j3_2 event, e3_2 config) {
        event.config = config;
    }

    @Override
    public String toString() {
        return "j3_2{info=" + info + ", primary=" + primary + ", secondary=" + secondary + ", payload=" + payload
                + ", config=" + config + "}";
    }
}
