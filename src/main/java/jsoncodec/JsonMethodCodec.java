/*
 * Decodes a whole buffer as one UTF-8 JSON call object and encodes replies as JSON arrays. It
 * keeps no state, so one INSTANCE can be shared.
 */
package jsoncodec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import messaging.MethodCall;
import messaging.MethodCodec;

/**
 * Method calls as UTF-8 JSON: a call is {"method": …, "args": …} with the arguments left as org.json
 * values; a success envelope is [result], an error envelope [code, message, details].
 */
public final class JsonMethodCodec implements MethodCodec {
    public static final JsonMethodCodec INSTANCE = new JsonMethodCodec();

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        try {
            // Reads from the current position to the limit, leaving the buffer consumed.
            byte[] bytes = new byte[methodCall.remaining()];
            methodCall.get(bytes);
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            // A missing args and a JSON null args both become a null argument; a missing method
            // name throws, reported as Invalid JSON.
            Object arguments = json.opt("args");
            return new MethodCall(json.getString("method"), arguments == JSONObject.NULL ? null : arguments);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        // JSONObject.wrap turns maps, collections and arrays into org.json values, so a List of 1
        // and 2 gives [[1,2]] and null gives [null].
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(JSONObject.wrap(errorMessage)).put(JSONObject.wrap(errorDetails)));
    }

    private static ByteBuffer encode(JSONArray json) {
        return ByteBuffer.wrap(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
