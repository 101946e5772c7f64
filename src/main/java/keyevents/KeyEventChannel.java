package keyevents;

import messaging.BinaryMessenger;

/** Sends key events as UTF-8 JSON on flutter/keyevent. */
public final class KeyEventChannel {
    private final BinaryMessenger messenger;

    public KeyEventChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
