// Stand-in for Play Billing's sku details, read from their JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    SkuDetails(JSONObject json) {
        this.json = json;
    }

    /** The original JSON. */
    public String a() {
        return json.toString();
    }

    /** The sku (product id). */
    public String b() {
        return json.optString("productId");
    }

    /** The sku type. */
    public String c() {
        return json.optString("type");
    }
}
