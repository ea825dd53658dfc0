package com.xl.signCheck.model;

/**
 * What a request signature is made of; log 1 asks for the APK key to be logged.
 */
public class SignParam {
    private String openid;
    private String time;
    private int log;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLog() {
        return log;
    }

    public void setLog(int log) {
        this.log = log;
    }
}
