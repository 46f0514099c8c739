// Stand-in for Play Billing's purchase, read from its JSON.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONObject;

public class Purchase {
    final JSONObject json;

    Purchase(JSONObject json) {
        this.json = json;
    }

    /** The original JSON. */
    public String a() {
        return json.toString();
    }

    /** The package name. */
    public String b() {
        return json.optString("packageName");
    }

    /** The purchase state: 1 is purchased. */
    public int c() {
        return json.optInt("purchaseState");
    }

    /** The purchase token. */
    public String d() {
        return json.optString("purchaseToken");
    }

    /** The product ids. */
    public ArrayList<String> f() {
        ArrayList<String> products = new ArrayList<>();
        products.add(json.optString("productId"));
        return products;
    }

    /** Whether it is acknowledged. */
    public boolean g() {
        return json.optBoolean("acknowledged");
    }
}
