// Stand-in for the Play billing library's PurchaseHistoryRecord (the library is served by no registry):
// a = the purchase's JSON text, b = its signature, c = the parsed JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields only; the library class offers getters such as getPurchaseToken and getProducts instead.
 */
public class PurchaseHistoryRecord {
    public final String a;
    public final String b;
    public final JSONObject c;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.a = originalJson;
        this.b = signature;
        this.c = new JSONObject(originalJson);
    }
}
