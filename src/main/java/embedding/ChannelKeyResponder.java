/*
 * Forwards each key event, with its callback, unchanged to the KeyEventChannel given at
 * construction; answering the callback is left to that channel.
 */
package embedding;

import android.view.KeyEvent;

import common.CallbackHolder;
import keyevents.KeyEventChannel;

/** Offers key events to the framework through flutter/keyevent. */
public final class ChannelKeyResponder implements KeyResponder {
    private final KeyEventChannel channel;

    public ChannelKeyResponder(KeyEventChannel channel) {
        this.channel = channel;
    }

    @Override
    public void handleEvent(KeyEvent keyEvent, CallbackHolder callback) {
        channel.send(keyEvent, callback);
    }
}
