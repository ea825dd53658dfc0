package com.xl.lrbattle.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order and, once paid, its receipt: purchaseData and signature are Base64 of the purchase
 * JSON and its signature, token the purchase token. Null fields are left out of toJson.
 */
public class GooglePayLocalData {
    public String acid;
    public String cporderid;
    public String price;
    public String fpid;
    public String openid;
    public String zoneid;
    public String sign;
    public String purchaseData;
    public String signature;
    public String token;
    public int status;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("acid", acid);
            json.put("cporderid", cporderid);
            json.put("price", price);
            json.put("fpid", fpid);
            json.put("openid", openid);
            json.put("zoneid", zoneid);
            json.put("sign", sign);
            json.put("purchaseData", purchaseData);
            json.put("signature", signature);
            json.put("token", token);
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads toJson's keys back; a key that is missing leaves its field as it is, and so does a
     * null json.
     */
    public void SetJsonData(JSONObject json) {
        if (json == null) {
            return;
        }
        acid = json.optString("acid", acid);
        cporderid = json.optString("cporderid", cporderid);
        price = json.optString("price", price);
        fpid = json.optString("fpid", fpid);
        openid = json.optString("openid", openid);
        zoneid = json.optString("zoneid", zoneid);
        sign = json.optString("sign", sign);
        purchaseData = json.optString("purchaseData", purchaseData);
        signature = json.optString("signature", signature);
        token = json.optString("token", token);
        status = json.optInt("status", status);
    }
}
