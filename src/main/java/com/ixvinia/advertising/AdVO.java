package com.ixvinia.advertising;

import org.json.JSONObject;

/**
 * One ad_list entry: the provider flag (aCo) and the unit id to use for it (sdkid).
 */
public class AdVO {
    public String aCo;
    public String sdkid;

    public static AdVO fromJson(JSONObject json) {
        AdVO vo = new AdVO();
        vo.aCo = json.optString("aCo");
        vo.sdkid = json.optString("sdkid");
        return vo;
    }
}
