/*
 * Binds a MethodCallHandler to a channel name. Each incoming message is decoded by the codec and
 * passed to the handler, and whichever MethodResult method the handler calls encodes the reply.
 */
package messaging;

/** A named method channel on a messenger. */
public class Channel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec;

    public Channel(BinaryMessenger messenger, String name, MethodCodec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Decodes each call, hands it to the handler and encodes its answer; a handler that throws is answered with an error envelope. */
    public void setHandler(final MethodCallHandler handler) {
        // A null handler passes null down, which unregisters the channel. No TaskQueue is given
        // for either case.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new MethodResult() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        // A null reply is the binary sign of not implemented.
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // Only RuntimeException is caught, including one thrown while decoding. The reply
                // then carries code "error", the exception's message and no details.
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        }, null);
    }
}
