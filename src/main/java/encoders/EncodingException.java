/*
 * An IOException, so encoders can throw it through encode's signature.
 */
package encoders;

import java.io.IOException;

/** A value that can't be encoded. */
public final class EncodingException extends IOException {
    public EncodingException(String message) {
        super(message);
    }
}
