/*
 * Binds a BinaryMessenger, a channel name, a MessageCodec and a TaskQueue. setMessageHandler wraps
 * a Handler so incoming bytes are decoded before it sees them, and its answers are encoded before
 * they go back. send encodes outgoing messages and decodes the reply the same way.
 */
package common;

import java.nio.ByteBuffer;

import codecs.MessageCodec;
import messaging.BinaryMessenger;
import messaging.Reply;
import tasks.TaskQueue;

/** A named channel that carries messages in a MessageCodec's encoding. */
public class MessageChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec codec;
    private final TaskQueue taskQueue;

    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /** Registers the handler under this channel's name and queue; null unregisters. */
    public void setMessageHandler(final Handler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null, taskQueue);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) ->
                handler.onMessage(codec.decodeMessage(message), answer -> reply.reply(codec.encodeMessage(answer))),
                taskQueue);
    }

    /** Encodes and sends the message; the decoded answer goes to reply. */
    public void send(Object message, final Reply reply) {
        // A null reply passes null to the messenger, so no decoding callback is registered for the
        // answer.
        messenger.send(name, codec.encodeMessage(message),
                reply == null ? null : (ByteBuffer answer) -> reply.reply(codec.decodeMessage(answer)));
    }

    public interface Handler {
        void onMessage(Object message, Reply reply);
    }
}
