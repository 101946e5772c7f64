package embedding;

import android.view.KeyEvent;

import java.util.HashMap;

import common.CallbackHolder;
import messaging.BinaryMessenger;

/** Sends key events, standard-encoded, on flutter/keydata and keeps the pressed keys (scan code to key code). */
public final class EmbedderKeyResponder implements KeyResponder {
    public final HashMap<Long, Long> pressedKeys = new HashMap<>();
    private final BinaryMessenger messenger;

    public EmbedderKeyResponder(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void handleEvent(KeyEvent keyEvent, CallbackHolder callback) {
        throw new UnsupportedOperationException("TODO issue 5");
    }
}
