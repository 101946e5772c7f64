/*
 * Wraps one key event's PerEventCallback; the Context constructor instead keeps no callback,
 * leaving only send, which logs an event's string form under the tag BillingLogger.
 */
package common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.play_billing.j3_2;

import dispatch.PerEventCallback;

/**
 * Either a key responder's one-time callback, or the billing log's sender. send stands in for
 * Play's log service: it writes the event to the Android log.
 */
public final class CallbackHolder {
    private final PerEventCallback callback;
    private boolean answered;

    public CallbackHolder(PerEventCallback callback) {
        this.callback = callback;
    }

    public CallbackHolder(Context context) {
        this.callback = null;
    }

    public void onKeyEventHandled(boolean handled) {
        if (answered) {
            throw new IllegalStateException("The key event callback was already answered");
        }
        // The flag is set before forwarding, so a second answer throws and PerEventCallback counts
        // each responder once.
        answered = true;
        callback.onResponderAnswered(handled);
    }

    public void send(j3_2 event) {
        Log.i("BillingLogger", String.valueOf(event));
    }
}
