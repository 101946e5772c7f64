/*
 * JsonValueWriter calls this with a fresh nested writer for each encoded value.
 */
package encoders;

import java.io.IOException;

import jsonwriter.JsonValueWriter;

/** Writes a value through a JsonValueWriter. */
public interface Encoder {
    void encode(Object value, JsonValueWriter writer) throws IOException;
}
