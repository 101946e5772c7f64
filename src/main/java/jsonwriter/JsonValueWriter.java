package jsonwriter;

import java.io.OutputStream;
import java.util.Map;

import encoders.ObjectEncoder;

/** Writes objects as JSON through their registered encoders. */
public final class JsonValueWriter {
    private final OutputStream stream;
    private final Map<?, ?> objectEncoders;
    private final Map<?, ?> valueEncoders;
    private final ObjectEncoder fallback;

    public JsonValueWriter(OutputStream stream, Map<?, ?> objectEncoders, Map<?, ?> valueEncoders, ObjectEncoder fallback) {
        this.stream = stream;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
    }
}
