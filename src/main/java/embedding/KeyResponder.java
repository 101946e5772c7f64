/*
 * The callback takes one answer per event; CallbackHolder throws on a second.
 */
package embedding;

import android.view.KeyEvent;

import common.CallbackHolder;

/** Offers a key event to one side of the engine and tells the callback whether it was handled. */
public interface KeyResponder {
    void handleEvent(KeyEvent keyEvent, CallbackHolder callback);
}
