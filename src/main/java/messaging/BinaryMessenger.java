/*
 * Channel and the event senders post bytes through send, and setMessageHandler binds one handler
 * per channel name.
 */
package messaging;

import java.nio.ByteBuffer;

import replies.BinaryReply;
import tasks.TaskQueue;

/** Sends binary messages to named channels and routes incoming ones to their handlers. */
public interface BinaryMessenger {
    /**
     * A queue from here can be given to setMessageHandler; Channel passes null instead.
     */
    TaskQueue taskQueue();

    void send(String channel, ByteBuffer message, BinaryReply reply);

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, MessageHandler handler, TaskQueue queue);
}
