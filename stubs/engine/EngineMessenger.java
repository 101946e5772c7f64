// Stand-in for the engine's messenger: the engine and its Dart side are a host that no machine here
// has. Handlers are kept by channel name and run inline on the sender's thread.
package engine;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import common.Messenger;
import messaging.MessageHandler;
import replies.BinaryReply;
import tasks.TaskQueue;

public class EngineMessenger implements Messenger {
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    @Override
    public TaskQueue taskQueue() {
        return new TaskQueue() {
        };
    }

    /** Runs the handler registered under the name and passes on its reply, or replies null when there is none. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        MessageHandler handler = handlers.get(channel);
        BinaryReply answer = reply == null ? ignored -> { } : reply;
        if (handler == null) {
            answer.reply(null);
        } else {
            handler.onMessage(message, answer);
        }
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler, TaskQueue queue) {
        // The queue is ignored and handlers always run inline, whereas the engine runs a handler
        // on its task queue's thread.
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
