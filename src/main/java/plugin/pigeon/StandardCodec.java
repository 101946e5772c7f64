/*
 * Extends MessageCodec with six reply classes. Writing puts a type byte from 128 to 133, then the
 * object's fields as one list. Reading checks that byte, reads the list back and rebuilds the
 * object by field position, so writeValue and readValueOfType must keep each class's field order
 * in step. Every other value goes to MessageCodec unchanged.
 */
package plugin.pigeon;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import codecs.MessageCodec;

/** The in-app purchase codec: each reply object goes under its own type byte as the list of its fields. */
public class StandardCodec extends MessageCodec {
    public static final StandardCodec INSTANCE = new StandardCodec();

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        List fields;
        if (value instanceof PigeonError e) {
            stream.write(128);
            fields = Arrays.asList(e.responseCode, e.debugMessage);
        } else if (value instanceof PigeonErrorReply r) {
            stream.write(129);
            fields = Arrays.asList(r.error, r.message);
        } else if (value instanceof PigeonErrorResult r) {
            stream.write(130);
            fields = Arrays.asList(r.error, r.message);
        } else if (value instanceof ProductDetailsList l) {
            stream.write(131);
            fields = Arrays.asList(l.error, l.details);
        } else if (value instanceof PurchasesResult r) {
            stream.write(132);
            fields = Arrays.asList(r.error, r.purchases);
        } else if (value instanceof PurchaseRecord p) {
            stream.write(133);
            fields = Arrays.asList(p.quantity, p.purchaseTime, p.developerPayload, p.originalJson, p.purchaseToken, p.signature, p.productIds);
        } else {
            super.writeValue(stream, value);
            return;
        }
        // The field list goes back through this method and, not being one of the six classes,
        // reaches super.writeValue.
        writeValue(stream, fields);
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        // A Java byte is signed, so the tags arrive negative: byte 0x80 reads as -128. Masking
        // with 0xff turns it into 128, so the range check below works.
        int code = type & 0xff;
        if (code < 128 || code > 133) {
            return super.readValueOfType(type, buffer);
        }
        // Each custom tag is followed by the one list that writeValue wrote. Any other value there
        // throws ClassCastException.
        List f = (List) readValue(buffer);
        switch (code) {
            case 128:
                return new PigeonError(toLong(f.get(0)), (String) f.get(1));
            case 129: {
                PigeonErrorReply r = new PigeonErrorReply();
                r.error = (PigeonError) f.get(0);
                r.message = (String) f.get(1);
                return r;
            }
            case 130: {
                PigeonErrorResult r = new PigeonErrorResult();
                r.error = (PigeonError) f.get(0);
                r.message = (String) f.get(1);
                return r;
            }
            case 131: {
                ProductDetailsList l = new ProductDetailsList();
                l.setError((PigeonError) f.get(0));
                l.setDetails((List) f.get(1));
                return l;
            }
            case 132: {
                PurchasesResult r = new PurchasesResult();
                r.error = (PigeonError) f.get(0);
                r.purchases = (List) f.get(1);
                return r;
            }
            // Only tag 133 reaches default, since the check above hands anything outside 128 to
            // 133 to super.
            default: {
                PurchaseRecord p = new PurchaseRecord();
                p.quantity = toLong(f.get(0));
                p.purchaseTime = toLong(f.get(1));
                p.developerPayload = (String) f.get(2);
                p.originalJson = (String) f.get(3);
                p.purchaseToken = (String) f.get(4);
                p.signature = (String) f.get(5);
                p.productIds = (List) f.get(6);
                return p;
            }
        }
    }

    // The Dart side sends a small int as int32, read back as Integer.
    private static Long toLong(Object value) {
        // A null stays null, so an absent field is not turned into 0, while an Integer 3 becomes
        // 3L.
        return value == null ? null : ((Number) value).longValue();
    }
}
