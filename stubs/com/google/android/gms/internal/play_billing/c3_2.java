// Stand-in for a Play billing library log message, which no registry serves.
package com.google.android.gms.internal.play_billing;

public final class c3_2 {
}
