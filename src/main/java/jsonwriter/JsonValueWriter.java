/*
 * Builds JSON by recursion. toJson looks each value up by its exact class, object encoders first
 * and then value encoders. Plain strings, numbers, booleans and collections pass through, and
 * anything else goes to the fallback. Each encoder writes into a fresh nested writer, whose result
 * becomes the JSON. Only the top writer holds a stream.
 */
package jsonwriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import encoders.Encoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;

/**
 * Writes objects as JSON through their registered encoders. Encoders add named values, and a value
 * encoder writes one plain value instead.
 */
public final class JsonValueWriter {
    // No call marks the end of the top-level encode, so each add rewrites the whole object: hence a resettable stream.
    private final ByteArrayOutputStream stream;
    private final Map<?, ?> objectEncoders;
    private final Map<?, ?> valueEncoders;
    private final ObjectEncoder fallback;
    private final JSONObject object = new JSONObject();
    /**
     * Starts as the object, so an encoder that only calls add yields that object, and a call to
     * value replaces it.
     */
    private Object result = object;

    public JsonValueWriter(ByteArrayOutputStream stream, Map<?, ?> objectEncoders, Map<?, ?> valueEncoders,
            ObjectEncoder fallback) {
        this.stream = stream;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
    }

    /** Adds a named value to this writer's object. */
    public JsonValueWriter add(String name, Object value) throws IOException {
        try {
            object.put(name, toJson(value));
        } catch (JSONException e) {
            throw new EncodingException(e.getMessage());
        }
        if (stream != null) {
            stream.reset();
            stream.write(object.toString().getBytes(StandardCharsets.UTF_8));
        }
        return this;
    }

    /** Writes a plain value in place of an object: what a value encoder calls. */
    public JsonValueWriter value(Object value) throws IOException {
        // The last value call becomes the result, and names added on the same writer are left out
        // of it.
        result = toJson(value);
        return this;
    }

    private Object toJson(Object value) throws IOException {
        if (value == null) {
            return JSONObject.NULL;
        }
        // Lookup uses getClass exactly, so a subclass of a registered type does not match.
        Encoder encoder = (Encoder) objectEncoders.get(value.getClass());
        if (encoder == null) {
            encoder = (Encoder) valueEncoders.get(value.getClass());
        }
        if (encoder == null) {
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                return value;
            }
            if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) value) {
                    array.put(toJson(item));
                }
                return array;
            }
            encoder = fallback;
        }
        // Nested writers get a null stream, so only the top-level writer's text is rewritten.
        JsonValueWriter nested = new JsonValueWriter(null, objectEncoders, valueEncoders, fallback);
        encoder.encode(value, nested);
        return nested.result;
    }
}
