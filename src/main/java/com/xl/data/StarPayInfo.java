/*
 * Holds one order's fields, each empty until SetData copies them from the game's JSON, where a
 * missing key gives an empty string, not null.
 */
package com.xl.data;

import org.json.JSONObject;

/**
 * The game's order for one purchase.
 */
public class StarPayInfo {
    public String cporderid = "";
    public String fpid = "";
    public String price = "";
    public String openid = "";
    public String userServerId = "";

    public void SetData(JSONObject json) {
        cporderid = json.optString("cporderid");
        fpid = json.optString("fpid");
        price = json.optString("price");
        openid = json.optString("openid");
        userServerId = json.optString("userServerId");
    }
}
