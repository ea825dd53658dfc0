/*
 * Base for one ad provider, holding its load state flags and the data of its current request.
 * Subclasses report SDK events through the final *Internal methods, which update the flags and
 * send a status code with that data through TrxqAdvertising.SendUnityMessage. Subclasses override
 * the no-op hooks for the flag, cache support, provider data and ad activity detection.
 */
package com.ixvinia.advertising;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xl.lrbattle.StarSDK;
import com.xl.utils.Func;
import com.xl.utils.GameInterFace;
import com.xl.utils.StarUtils;

import org.json.JSONObject;

public class Advertising {
    protected Application application;
    protected Activity activity;
    protected AdvertisingData _data;
    protected boolean _init = false;
    protected boolean _playAfterLoaded = false;
    protected boolean _isLoading = false;
    protected boolean _isLoaded = false;
    /**
     * Set by clear and reset only by ready; while it is set, cancel and the load callbacks return
     * early.
     */
    protected boolean _isClear = false;
    protected String ad_unitId;

    public boolean isInit() {
        return _init;
    }

    public boolean isLoading() {
        return _isLoading;
    }

    public boolean isLoaded() {
        return _isLoaded;
    }

    public boolean isClear() {
        return _isClear;
    }

    public String getUnitId() {
        return ad_unitId;
    }

    public void setUnitId(String ad_unitId) {
        this.ad_unitId = ad_unitId;
    }

    /**
     * With platform p, the URL is StarSDK.NotifyURL + "plugins/" + the value of StarUtils.getACId
     * + "/p/v1".
     */
    protected String getNotifyURL(String platform) {
        return StarSDK.NotifyURL + "plugins/" + StarUtils.getACId(activity) + "/" + platform + "/v1";
    }

    public void Init(Application application) {
        this.application = application;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void ready() {
        _isClear = false;
    }

    /**
     * The base only records the request and marks it as loading; subclasses start the SDK load.
     */
    public void LoadAd(AdvertisingData advertisingData, boolean _playAfterLoaded) {
        _data = advertisingData;
        this._playAfterLoaded = _playAfterLoaded;
        _isLoading = true;
    }

    public void ShowAd(AdvertisingData advertisingData) {
        _data = advertisingData;
    }

    public void clear() {
        _isLoading = false;
        _isLoaded = false;
        _playAfterLoaded = false;
        _isClear = true;
    }

    public final void cancel() {
        // The early return makes LoadFail go out once: clear sets _isClear, so a repeat call or a
        // later failure callback stops here.
        if (_isClear) return;
        clear();
        Func.log("advertising.cancel");
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, _data, AdCode.LoadFail);
    }

    protected final void failToLoadInternal() {
        if (_isClear) return;
        clear();
        Func.log("advertising.failToLoadInternal");
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, _data, AdCode.LoadFail);
    }

    protected final void successToLoadInternal() {
        if (_isClear) return;
        _isLoading = false;
        _isLoaded = true;
        // A load requested with _playAfterLoaded shows as soon as it succeeds.
        if (_playAfterLoaded) {
            ShowAd(_data);
        }
    }

    protected final void successToEarnedRewardInternal() {
        // Reward, play failure and close clear the state without checking _isClear, so they report
        // even after a clear.
        clear();
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, _data, AdCode.Finish);
    }

    protected final void failToPlayInternal() {
        clear();
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, _data, AdCode.PlayFail);
    }

    protected final void closeAdInternal() {
        clear();
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, _data, AdCode.Close);
    }

    protected final void openAdInternal() {
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, _data, AdCode.Open);
    }

    public boolean supportCache() {
        return false;
    }

    /**
     * Subclasses return the key that setAdsVo matches against aCo and setData matches against
     * "type".
     */
    public String getFlag() {
        return "";
    }

    public boolean isAdActivity(Activity activity, Bundle bundle) {
        return false;
    }

    public void setData(JSONObject adData) {

    }
}
