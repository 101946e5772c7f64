/*
 * Converts a BillingStatus, plus optional product or purchase data, into the reply object a
 * ReplyChannel expects and passes it to replyObject. Every method first maps the status with
 * PigeonUtils.toPigeonError. The wrapper class built around that error decides which messageType
 * branch of ReplyChannel can accept it, so each method must be called on a helper whose channel
 * has the matching messageType.
 */
package plugin.pigeon;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import billingapi.BillingStatus;
import utils.PigeonUtils;

public final class ReplyHelper {
    // Always the ReplyChannel that the constructor is given.
    public final ReplySink channel;

    public ReplyHelper(ReplyChannel replyChannel) {
        this.channel = replyChannel;
    }

    /**
     * replyErrorVoid, replyVoid and replyWithNothing all send the bare PigeonError, which
     * ReplyChannel accepts for any messageType except 0, 2, 5, 6 and 7.
     */
    public final void replyErrorVoid(BillingStatus billingStatus) {
        this.channel.replyObject(PigeonUtils.toPigeonError(billingStatus));
    }

    /**
     * Builds a PurchasesResult, which only a channel of messageType 6 accepts. A null list becomes
     * an empty list rather than failing, and records keep the input's iteration order.
     */
    public final void replyPurchases(BillingStatus billingStatus, List list) {
        List purchases;
        PigeonError pigeonError = PigeonUtils.toPigeonError(billingStatus);
        if (list == null) {
            purchases = Collections.emptyList();
        } else {
            ArrayList records = new ArrayList();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                PurchaseHistoryRecord purchaseHistoryRecord = (PurchaseHistoryRecord) iterator.next();
                // optLong yields 0 when purchaseTime is absent, so a missing time is sent as 0
                // rather than rejected.
                Long purchaseTime = Long.valueOf(purchaseHistoryRecord.c.optLong("purchaseTime"));
                JSONObject json = purchaseHistoryRecord.c;
                // Older records store the token under "token", newer ones under "purchaseToken".
                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                ArrayList productIds = new ArrayList();
                // A productIds array takes precedence over a single productId. If productIds is
                // present but not an array, optJSONArray returns null and the record gets no ids.
                if (json.has("productIds")) {
                    JSONArray productIdArray = json.optJSONArray("productIds");
                    if (productIdArray != null) {
                        for (int i = 0; i < productIdArray.length(); i++) {
                            productIds.add(productIdArray.optString(i));
                        }
                    }
                } else if (json.has("productId")) {
                    productIds.add(json.optString("productId"));
                }
                // A missing developerPayload becomes an empty string, and the next line defaults a
                // missing quantity to 1.
                String developerPayload = json.optString("developerPayload");
                Long quantity = Long.valueOf(json.optInt("quantity", 1));
                PurchaseRecord purchaseRecord = new PurchaseRecord();
                if (quantity == null) {
                    throw new IllegalStateException("Nonnull field \"quantity\" is null.");
                }
                purchaseRecord.quantity = quantity;
                if (purchaseTime == null) {
                    throw new IllegalStateException("Nonnull field \"purchaseTime\" is null.");
                }
                purchaseRecord.purchaseTime = purchaseTime;
                purchaseRecord.developerPayload = developerPayload;
                String originalJson = purchaseHistoryRecord.a;
                // The record's a and b fields must be non-null. If either is null, an
                // IllegalStateException is thrown mid-loop, and no reply is sent for the whole
                // batch.
                if (originalJson == null) {
                    throw new IllegalStateException("Nonnull field \"originalJson\" is null.");
                }
                purchaseRecord.originalJson = originalJson;
                if (purchaseToken == null) {
                    throw new IllegalStateException("Nonnull field \"purchaseToken\" is null.");
                }
                purchaseRecord.purchaseToken = purchaseToken;
                String signature = purchaseHistoryRecord.b;
                if (signature == null) {
                    throw new IllegalStateException("Nonnull field \"signature\" is null.");
                }
                purchaseRecord.signature = signature;
                purchaseRecord.productIds = productIds;
                records.add(purchaseRecord);
            }
            purchases = records;
        }
        PurchasesResult purchasesResult = new PurchasesResult();
        purchasesResult.error = pigeonError;
        if (purchases == null) {
            throw new IllegalStateException("Nonnull field \"purchases\" is null.");
        }
        purchasesResult.purchases = purchases;
        this.channel.replyObject(purchasesResult);
    }

    public final void replyVoid(BillingStatus billingStatus) {
        this.channel.replyObject(PigeonUtils.toPigeonError(billingStatus));
    }

    /**
     * Pairs with messageType 5; the list passes through PigeonUtils.copyList before being set as
     * the details.
     */
    public final void replyWithList(BillingStatus billingStatus, List list) {
        PigeonError pigeonError = PigeonUtils.toPigeonError(billingStatus);
        List copyList = PigeonUtils.copyList(list);
        ProductDetailsList productDetailsList = new ProductDetailsList();
        productDetailsList.setError(pigeonError);
        productDetailsList.setDetails(copyList);
        this.channel.replyObject(productDetailsList);
    }

    /**
     * Pairs with messageType 0; the message is always the empty string.
     */
    public final void replyWithMessage(BillingStatus billingStatus) {
        PigeonError pigeonError = PigeonUtils.toPigeonError(billingStatus);
        PigeonErrorReply pigeonErrorReply = new PigeonErrorReply();
        pigeonErrorReply.error = pigeonError;
        pigeonErrorReply.message = "";
        this.channel.replyObject(pigeonErrorReply);
    }

    public final void replyWithNothing(BillingStatus billingStatus) {
        this.channel.replyObject(PigeonUtils.toPigeonError(billingStatus));
    }

    /**
     * Same shape as replyWithMessage but builds a PigeonErrorResult, which only messageType 2
     * accepts.
     */
    public final void replyWithResult(BillingStatus billingStatus) {
        PigeonError pigeonError = PigeonUtils.toPigeonError(billingStatus);
        PigeonErrorResult pigeonErrorResult = new PigeonErrorResult();
        pigeonErrorResult.error = pigeonError;
        pigeonErrorResult.message = "";
        this.channel.replyObject(pigeonErrorResult);
    }
}
