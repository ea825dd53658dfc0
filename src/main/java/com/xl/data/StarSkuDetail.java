package com.xl.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as sent to the game: price is the amount ("1.99"), price_info the formatted price
 * or the currency symbol.
 */
public class StarSkuDetail {
    public String fpid;
    public String price_info;
    public String productName;
    public String productInfo;
    public String price;
    public String currency;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fpid", fpid);
            json.put("price_info", price_info);
            json.put("productName", productName);
            json.put("productInfo", productInfo);
            json.put("price", price);
            json.put("currency", currency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
