/*
 * Sends the game's analytics events to Firebase. Init must run before any send, because every send
 * uses the FirebaseAnalytics instance it stores, and getFlag gives the name under which
 * TrxqAnalytics picks this provider. Send turns the top-level fields of a JSON object into string
 * parameters, SendAuto logs the player fields of the extend data, and SendPurchase logs the
 * purchase event from the pay info.
 */
package com.ixvinia.analytics.firebase;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvinia.analytics.Analytics;
import com.ixvinia.analytics.TrxqAnalytics;
import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase Analytics provider. Event names come from trxq_plugin.json as they are.
 */
public class TFirebaseAnalytics extends Analytics {
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void Init(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    @Override
    public String getFlag() {
        return TrxqAnalytics.FIREBASE;
    }

    /**
     * Each top-level JSON key becomes a string parameter.
     */
    @Override
    public void Send(String eventName, String params) {
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested values are sent as their JSON text and numbers as digits:
                // {"lv":5,"a":{"b":1}} gives lv "5" and a "{\"b\":1}".
                bundle.putString(key, json.opt(key).toString());
            }
        } catch (JSONException e) {
            // Text that is not a JSON object fails in the constructor, so the event is still
            // logged, with no parameters.
            e.printStackTrace();
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public void SendAuto(String eventName, StarExtendDataInfo data, StarPayInfo payInfo) {
        Bundle bundle = new Bundle();
        // Only the extend data is sent; payInfo is not read.
        bundle.putString("type", data.type);
        bundle.putString("userId", data.userId);
        bundle.putString("userServerId", data.userServerId);
        bundle.putString("userLv", data.userLv);
        bundle.putString("openid", data.openid);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Logged as Firebase's purchase event. The pay info has no currency, so none is sent; a price
     * that is not a number is left out of the value.
     */
    @Override
    public void SendPurchase(StarExtendDataInfo data, StarPayInfo payInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, payInfo.cporderid);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, payInfo.fpid);
        try {
            // "1.99" is sent as the number 1.99.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(payInfo.price));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
