package com.ixvinia.advertising;

/**
 * One load/show request. cporderid is filled once the server has created the order.
 */
public class AdvertisingData {
    public String uid;
    public String userServerId;
    public String ad_type;
    public String ad_extra;
    public String jsonValue;
    public String cporderid;
}
