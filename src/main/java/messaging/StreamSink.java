/*
 * Posts event-channel events through the Channel in holder.target, but only while holder.source's
 * AtomicReference still holds this sink.
 */
package messaging;

import java.util.concurrent.atomic.AtomicReference;

import app.channel.TaggedHolder;

/** Sends events on an event channel holder's channel while it is the holder's active sink. */
public final class StreamSink {
    private final TaggedHolder holder;

    public StreamSink(TaggedHolder holder) {
        this.holder = holder;
    }

    public void success(Object event) {
        if (((AtomicReference<?>) holder.source).get() != this) {
            // A sink that was replaced or cleared drops events silently.
            return;
        }
        Channel channel = (Channel) holder.target;
        // No reply callback is given, so the receiver's answer is ignored.
        channel.messenger.send(channel.name, channel.codec.encodeSuccessEnvelope(event), null);
    }
}
