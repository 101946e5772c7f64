// Stand-in for the Play billing library's string hash, which no registry serves: a.a(text).a() is an int hash of the text.
package com.google.android.gms.internal.play_billing;

public final class u_2 {
    public static final u_2 a = new u_2(0);

    private final int hash;

    private u_2(int hash) {
        this.hash = hash;
    }

    public u_2 a(String text) {
        return new u_2(text.hashCode());
    }

    public int a() {
        return hash;
    }
}
