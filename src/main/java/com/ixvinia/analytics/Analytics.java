package com.ixvinia.analytics;

import android.app.Activity;
import android.app.Application;

import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;

/**
 * Base provider. Every call does nothing unless a provider overrides it.
 */
public class Analytics {

    public void Init(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public String getFlag() {
        return "";
    }

    /**
     * params is the JSON text given to TrxqAnalytics.ExcuteOther.
     */
    public void Send(String eventName, String params) {
    }

    public void SendAuto(String eventName, StarExtendDataInfo data, StarPayInfo payInfo) {
    }

    public void SendPurchase(StarExtendDataInfo data, StarPayInfo payInfo) {
    }
}
