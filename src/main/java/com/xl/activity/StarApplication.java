package com.xl.activity;

import android.app.Application;

import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.TrxqAnalytics;

/**
 * Sets up the analytics providers and the ad providers that the meta-data switches on.
 */
public class StarApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TrxqAnalytics.Init(this);
        TrxqAdvertising.Init(this, null);
    }
}
