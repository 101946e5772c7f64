/*
 * The fields are package-private and set through the setters. StandardCodec reads them directly
 * and writes [error, details] under type byte 131.
 */
package plugin.pigeon;

import java.util.List;

/** A billing outcome with product details, the reply of ReplyChannel type 5. */
public class ProductDetailsList {
    PigeonError error;
    List details;

    public void setError(PigeonError error) {
        this.error = error;
    }

    public void setDetails(List details) {
        this.details = details;
    }
}
