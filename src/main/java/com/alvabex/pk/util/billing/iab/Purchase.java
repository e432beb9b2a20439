package com.alvabex.pk.util.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service returns it: the signed purchase JSON.
 */
public class Purchase {

    private final String originalJson;
    private final String orderId;
    private final String sku;
    private final String developerPayload;

    /**
     * Throws JSONException when the text is not a JSON object. Missing keys become empty strings
     * (optString), never null.
     */
    Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // The text is kept exactly as received, not rebuilt from o, since it is the signed form.
        this.originalJson = jsonPurchaseInfo;
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        this.developerPayload = o.optString("developerPayload");
    }

    /** The store's product (SKU) that was bought. */
    public String getSku() {
        return sku;
    }

    /** The shop's own product id that the purchase flow was started with (its extra data). */
    public String getProductId() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase [orderId=" + orderId + ", json=" + originalJson + "]";
    }
}
