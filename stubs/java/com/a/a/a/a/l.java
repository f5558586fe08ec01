// Stand-in for the in-app billing helper's purchase (obfuscated com.a.a.a.a.l, Purchase).
package com.a.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class l {
    private final String type, orderId, packageName, sku, developerPayload, token;

    l(String type, String orderId, String packageName, String sku, String developerPayload, String token) {
        this.type = type;
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    public String a() {
        return type;
    }

    public String b() {
        return orderId;
    }

    public String c() {
        return packageName;
    }

    public String d() {
        return sku;
    }

    public String e() {
        return developerPayload;
    }

    public String f() {
        return token;
    }

    /** The purchase's JSON as the store gives it. */
    public String g() {
        try {
            return new JSONObject().put("orderId", orderId).put("packageName", packageName).put("productId", sku)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
