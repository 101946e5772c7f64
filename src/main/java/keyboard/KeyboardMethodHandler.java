/*
 * Answers the getKeyboardState method with one map of every pressed key. The map is merged from
 * the EmbedderKeyResponder entries in the responder array that holder.source points to. Any other
 * method name is answered notImplemented.
 */
package keyboard;

import java.util.HashMap;

import app.channel.TaggedHolder;
import embedding.EmbedderKeyResponder;
import embedding.KeyResponder;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.MethodResult;

/** Serves flutter/keyboard: getKeyboardState answers the pressed keys of the keyboard manager in holder.source. */
public final class KeyboardMethodHandler implements MethodCallHandler {
    private final TaggedHolder holder;

    public KeyboardMethodHandler(TaggedHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        if (!"getKeyboardState".equals(call.method)) {
            result.notImplemented();
            return;
        }
        HashMap<Long, Long> pressed = new HashMap<>();
        // With no manager yet, the empty map is answered, not an error.
        TaggedHolder manager = (TaggedHolder) holder.source;
        if (manager != null) {
            for (KeyResponder responder : (KeyResponder[]) manager.data) {
                if (responder instanceof EmbedderKeyResponder) {
                    // Responders are merged in array order, so a key listed by two responders
                    // keeps the later one's value.
                    pressed.putAll(((EmbedderKeyResponder) responder).pressedKeys);
                }
            }
        }
        result.success(pressed);
    }
}
