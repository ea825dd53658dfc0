/*
 * Defines the bridge contract (lifecycle hooks, login, payment, product lookup, order checking and
 * consumption) and the callback interfaces through which results come back. Every method here is
 * an empty no-op, so subclasses such as GoogleBridge override the ones they support, and a method
 * left unoverridden does nothing and never calls its callback.
 */
package com.fensaren;

import android.app.Activity;

import com.xl.lrbattle.google.GooglePayLocalData;
import com.xl.lrbattle.google.PayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseBridge {
    public void onCreate(Activity mActivity , GoogleBridge_InitcallBack callBack){}
    public void onStart(Activity mActivity){}
    public void onStop(Activity mActivity){}
    public void SendEvent(String eventName, String jMsg){}


    public void doLogin(Activity mActivity, GoogleBridge_LogincallBack callBack){}
    public void doLogout(){}
    public void doPay(Activity activity, PayInfo payInfo, GoogleBridge_PaycallBack callback){}
    public void doGetSku(Activity activity, ArrayList<String> itemSkuArray, GoogleBridge_GetSkucallBack callback){}
    public void doCheckOrder(Activity mActivity, GoogleBridge_CheckOrdercallBack callBack){}
    public void doConsume(Activity mActivity, String token){}
    public void onDestroy(Activity mActivity){}




    /**
     * GoogleConnectCB passes Success the account id, the ID token or an empty string when there is
     * none, and a message.
     */
    public interface GoogleBridge_LogincallBack {
        public void Success(String userId, String googleidtoken, String info);
        public void Fail(String info);
        public void Logout(String info);
        public void Cancel();
    }

    public interface GoogleBridge_InitcallBack {
        public void Success(); //初始化
        public void Fail(); //初始化
    }

    /**
     * GooglePayCB passes Success a JSON string holding the Base64 purchase data, the Base64
     * signature and the purchase token.
     */
    public interface GoogleBridge_PaycallBack {
        public void Success(String googleData, String info);
        public void Fail(String info);
        public void Cancel();
    }

    public interface GoogleBridge_CheckOrdercallBack{
        /**
         * One call for each purchase found: current counts them from 1 to all.
         */
        public void Success(boolean isPay, GooglePayLocalData localData, int current, int all);
        public void Fail();
    }

    /**
     * Each JSONObject passed to Success describes one product and is built from a StarSkuDetail.
     */
    public interface GoogleBridge_GetSkucallBack{
        public void Success(List<JSONObject> skuDetails);
        public void Fail(String info);
    }

}
