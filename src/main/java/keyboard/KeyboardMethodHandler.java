package keyboard;

import app.channel.TaggedHolder;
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
        throw new UnsupportedOperationException("TODO issue 4");
    }
}
