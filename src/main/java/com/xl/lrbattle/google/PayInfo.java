package com.xl.lrbattle.google;

/**
 * One order handed to the bridge's doPay; sign is the server's "ext" for the order.
 */
public class PayInfo {
    public String cporderid;
    public String fpid;
    public String price;
    public String openid;
    public String zoneid;
    public String sign;
}
