/*
 * Turns an Android KeyEvent into a small JSON object and sends it on flutter/keyevent. The reply
 * callback decodes the answer and passes the handled flag to the CallbackHolder.
 */
package keyevents;

import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import common.CallbackHolder;
import messaging.BinaryMessenger;

/** Sends key events as UTF-8 JSON on flutter/keyevent; the reply {"handled": bool} answers the callback. */
public final class KeyEventChannel {
    private final BinaryMessenger messenger;

    public KeyEventChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void send(KeyEvent event, CallbackHolder callback) {
        // Locale.ROOT keeps the %d numbers in ASCII digits whatever the device locale. Any action
        // other than ACTION_DOWN is sent as keyup, and getUnicodeChar gives 0 for keys that type
        // no character.
        String message = String.format(Locale.ROOT,
                "{\"type\":\"%s\",\"keymap\":\"android\",\"keyCode\":%d,\"scanCode\":%d,\"metaState\":%d,\"codePoint\":%d}",
                event.getAction() == KeyEvent.ACTION_DOWN ? "keydown" : "keyup", event.getKeyCode(),
                event.getScanCode(), event.getMetaState(), event.getUnicodeChar());
        messenger.send("flutter/keyevent", ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)), reply -> {
            boolean handled = false;
            try {
                // A null reply, where no handler answered, counts as not handled without parsing.
                handled = reply != null && new JSONObject(StandardCharsets.UTF_8.decode(reply).toString()).getBoolean("handled");
            } catch (JSONException e) {
                // A reply that is not {"handled": bool} counts as not handled.
            }
            callback.onKeyEventHandled(handled);
        });
    }
}
