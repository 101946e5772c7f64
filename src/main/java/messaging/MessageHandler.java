/*
 * Channel.setHandler installs one per name, decoding with its codec.
 */
package messaging;

import java.nio.ByteBuffer;

import replies.BinaryReply;

/** Receives the binary messages sent on one channel. */
public interface MessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
}
