/*
 * Decodes incoming method calls and encodes reply envelopes on top of MessageCodec's value
 * encoding, which readValue and writeValue supply.
 */
package messaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import codecs.MessageCodec;

/**
 * Method calls in the standard binary encoding: a call is the method name then the arguments; a
 * success envelope is byte 0 and the value, an error envelope byte 1, code, message and details.
 */
public final class StandardMethodCodec extends MessageCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        // The order is set on the caller's buffer itself, so multi-byte values are read
        // little-endian, and the setting stays on the buffer afterwards.
        methodCall.order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(methodCall);
        Object arguments = readValue(methodCall);
        // A non-string name or any bytes left after the arguments throws, which Channel turns into
        // an error envelope.
        if (!(method instanceof String) || methodCall.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return envelope(0, result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return envelope(1, errorCode, errorMessage, errorDetails);
    }

    private ByteBuffer envelope(int tag, Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Only the low eight bits are written, so the tag takes one byte. For example, the error
        // ("bad", null, null) becomes byte 1 followed by three encoded values.
        stream.write(tag);
        for (Object value : values) {
            writeValue(stream, value);
        }
        return ByteBuffer.wrap(stream.toByteArray());
    }
}
