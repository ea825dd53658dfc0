package com.xl.data;

import org.json.JSONObject;

/**
 * The game's extend data: the kind of record and the player it is about.
 */
public class StarExtendDataInfo {
    public String type = "";
    public String userId = "";
    public String userServerId = "";
    public String userLv = "";
    public String openid = "";

    public void SetData(JSONObject json) {
        type = json.optString("type");
        userId = json.optString("userId");
        userServerId = json.optString("userServerId");
        userLv = json.optString("userLv");
        openid = json.optString("openid");
    }
}
