/*
 * StandardCodec writes it under type byte 132 as [error, purchases].
 */
package plugin.pigeon;

import java.util.List;

/** A billing outcome with purchase records, the reply of ReplyChannel type 6. */
public class PurchasesResult {
    public PigeonError error;
    public List purchases;
}
