package handlers;

import app.channel.TaggedHolder;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.MethodResult;

/** Serves the system channels; type 5 is flutter/platform, the rest answer notImplemented. */
public final class ChannelMethodHandler implements MethodCallHandler {
    private final int type;
    private final TaggedHolder holder;

    public ChannelMethodHandler(int type, TaggedHolder holder) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        throw new UnsupportedOperationException("TODO issue 4");
    }
}
