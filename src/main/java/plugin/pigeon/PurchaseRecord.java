/*
 * StandardCodec writes the seven fields in declaration order under type byte 133, and reads
 * quantity and purchaseTime back as Long.
 */
package plugin.pigeon;

import java.util.List;

/** One purchase as ReplyHelper.replyPurchases reads it from a history record. */
public class PurchaseRecord {
    public Long quantity;
    public Long purchaseTime;
    public String developerPayload;
    public String originalJson;
    public String purchaseToken;
    public String signature;
    public List productIds;
}
