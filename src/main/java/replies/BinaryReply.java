/*
 * Channel.setHandler sends each encoded envelope through it, or null for notImplemented.
 */
package replies;

import java.nio.ByteBuffer;

/** Answers one binary message; a null reply means no handler or not implemented. */
public interface BinaryReply {
    void reply(ByteBuffer reply);
}
