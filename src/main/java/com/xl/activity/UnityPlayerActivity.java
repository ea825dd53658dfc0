package com.xl.activity;

import android.os.Bundle;

import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.TrxqAnalytics;
import com.xl.lrbattle.StarSDK;

/**
 * The game's activity: the SDK talks to Unity through it, and the ad and analytics parts follow
 * its lifecycle.
 */
public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StarSDK.currentActivity = this;
        TrxqAdvertising.onCreate(this);
        TrxqAnalytics.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrxqAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrxqAnalytics.onPause(this);
    }
}
