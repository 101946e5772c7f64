/*
 * Channel decodes incoming calls with decodeMethodCall and encodes each MethodResult outcome with
 * the two envelope methods.
 */
package messaging;

import java.nio.ByteBuffer;

/** Encodes method calls and their result envelopes for a Channel. */
public interface MethodCodec {
    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);
}
