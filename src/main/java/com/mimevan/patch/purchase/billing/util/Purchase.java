package com.mimevan.patch.purchase.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON data and the store's signature of that data.
 */
public class Purchase {
    String sku;
    String token;

    Purchase(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        sku = data.getString("productId");
        token = data.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }
}
