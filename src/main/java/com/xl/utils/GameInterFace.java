/*
 * Holds the names of the methods the SDK calls on the game side, one per kind of answer: init,
 * login, logout, product details, pay, cancelled pay, exit, order check, share and rewarded-ad
 * status, plus a shared StarSDKCallBacks name. A value only works while it matches the receiving
 * method's name exactly, so renaming either side breaks that answer.
 */
package com.xl.utils;

/**
 * Names of the Unity methods that receive the SDK's answers.
 */
public class GameInterFace {
    public static final String STARSDK_INIT_CALLBACK = "StarSDKInitCallBack";
    public static final String STARSDK_LOGIN_CALLBACK = "StarSDKLoginCallBack";
    public static final String STARSDK_LOGIN_ONLY_CALLBACK = "StarSDKLoginOnlyCallBack";
    public static final String STARSDK_LOGIN_SAVE_CALLBACK = "StarSDKLoginSaveCallBack";
    public static final String STARSDK_LOGOUT_CALLBACK = "StarSDKLogoutCallBack";
    public static final String STARSDK_LOGOUT_ONLY_CALLBACK = "StarSDKLogoutOnlyCallBack";
    public static final String STARSDK_SKUDETAILS_CALLBACK = "StarSDKSkuDetailsCallBack";
    public static final String STARSDK_PAY_CALLBACK = "StarSDKPayCallBack";
    public static final String STARSDK_PAYCANCEL_CALLBACK = "StarSDKPayCancelCallBack";
    public static final String STARSDK_DOEXIT_CALLBACK = "StarSDKDoExitCallBack";
    public static final String STARSDK_CHECKORDER_CALLBACK = "StarSDKCheckOrderCallBack";
    public static final String STARSDK_CALLBACKS = "StarSDKCallBacks";
    public static final String STARSDK_SHARE_CALLBACK = "StarSDKShareCallBack";
    public static final String STARSDK_REWARDED_STATUS_CALLBACK = "StarSDKRewardedStatusCallBack";
}
