/*
 * Round-trips values through MessageCodec, pins down a few encoded byte layouts and checks that
 * unknown types are rejected. The last test sends through a MessageChannel on an EngineMessenger
 * to show the codec used on both request and reply.
 */
package codecs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import common.MessageChannel;
import engine.EngineMessenger;

public class MessageCodecTest {
    private final MessageCodec codec = new MessageCodec();

    @Test
    public void roundTripsEveryTypeItWrites() {
        Map<Object, Object> map = new HashMap<>();
        map.put("key", 1.5);
        map.put(7, null);
        // 300 two-byte characters make 600 UTF-8 bytes, past the one-byte size limit, so the long
        // size form is exercised.
        String longText = String.join("", Collections.nCopies(300, "é"));
        // 1L << 40 needs 64 bits and must come back as a Long, while 42 and -1 come back as
        // Integers; list equality fails if a width changes.
        List<Object> values = Arrays.asList(null, true, false, 42, -1, 1L << 40, 3.25, "hi", longText,
                new ArrayList<>(Arrays.asList(1, "x")), map);
        List<Object> decoded = (List<Object>) codec.decodeMessage(codec.encodeMessage(values));
        assertEquals(values, decoded);
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) codec.decodeMessage(codec.encodeMessage(new byte[] {1, 2, 3})));
        assertNull(codec.decodeMessage(null));
    }

    @Test
    public void writesTheDocumentedBytes() {
        // An int32 after one byte; a float64 aligned to 8; a size of 254 or more takes 254 and two bytes.
        assertEquals(ByteBuffer.wrap(new byte[] {3, 1, 0, 0, 0}), codec.encodeMessage(1));
        // One double in a list takes a type byte, a size byte and its own type byte, padding to
        // offset 8, then eight value bytes, 16 in all.
        ByteBuffer list = codec.encodeMessage(Arrays.asList(1.0));
        assertEquals(16, list.remaining());
        assertEquals(6, list.get(2));
        byte[] big = codec.encodeMessage(new byte[300]).array();
        assertEquals(8, big[0]);
        assertEquals((byte) 254, big[1]);
        // The two size bytes after 254 are little-endian: 300 is 0x2C then 0x01.
        assertEquals(300, (big[2] & 0xff) | (big[3] & 0xff) << 8);
    }

    @Test
    public void rejectsAValueItCannotWrite() {
        assertThrows(IllegalArgumentException.class, () -> codec.encodeMessage(new Object()));
    }

    @Test
    public void channelDecodesHandlesAndAnswers() {
        EngineMessenger messenger = new EngineMessenger();
        MessageChannel channel = new MessageChannel(messenger, "echo", codec, null);
        // The handler receives the decoded 5L, and its reply is encoded, then decoded for the
        // callback, so the caller sees a Java list.
        channel.setMessageHandler((message, reply) -> reply.reply(Arrays.asList("got", message)));
        Object[] answer = new Object[1];
        channel.send(5L, reply -> answer[0] = reply);
        assertEquals(Arrays.asList("got", 5L), answer[0]);
        // Clearing the handler makes a send get a null reply, which overwrites the unset marker.
        channel.setMessageHandler(null);
        answer[0] = "unset";
        channel.send(5L, reply -> answer[0] = reply);
        assertNull(answer[0]);
    }
}
