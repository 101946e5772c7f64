/*
 * Turns each KeyEvent into a map of type, scan code, key code, character and a synthesized flag,
 * and tracks held scan codes. It answers the callback when the flutter/keydata reply comes back.
 */
package embedding;

import android.view.KeyEvent;

import java.util.HashMap;

import codecs.MessageCodec;
import common.CallbackHolder;
import messaging.BinaryMessenger;

/** Sends key events, standard-encoded, on flutter/keydata and keeps the pressed keys (scan code to key code). */
public final class EmbedderKeyResponder implements KeyResponder {
    public final HashMap<Long, Long> pressedKeys = new HashMap<>();
    private static final MessageCodec CODEC = new MessageCodec();
    private final BinaryMessenger messenger;

    public EmbedderKeyResponder(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void handleEvent(KeyEvent keyEvent, CallbackHolder callback) {
        long physical = keyEvent.getScanCode();
        long logical = keyEvent.getKeyCode();
        boolean down = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        if (down) {
            pressedKeys.put(physical, logical);
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            pressedKeys.remove(physical);
        }
        int character = keyEvent.getUnicodeChar();
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", down ? "down" : "up");
        data.put("physical", physical);
        data.put("logical", logical);
        // A zero unicode char means the key has no character, so null is sent.
        data.put("character", character == 0 ? null : new String(Character.toChars(character)));
        data.put("synthesized", false);
        messenger.send("flutter/keydata", CODEC.encodeMessage(data),
                reply -> callback.onKeyEventHandled(Boolean.TRUE.equals(CODEC.decodeMessage(reply))));
    }
}
