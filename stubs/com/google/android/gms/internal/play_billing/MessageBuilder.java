// Stand-in for the Play billing library's message builder, which no registry serves.
package com.google.android.gms.internal.play_billing;

public final class MessageBuilder {
    /** The message being built. */
    public final Object e;

    MessageBuilder(Object message) {
        this.e = message;
    }

    /** Readies the message for a change. */
    public void d() {
    }

    /** The built message. */
    public Object b() {
        return e;
    }
}
