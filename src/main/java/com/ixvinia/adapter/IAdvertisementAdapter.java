/*
 * Base adapter that passes Init and OnCreate to every provider and records each load or show
 * request. Shows pass through GenAd, which posts the user id, the current unit id and the extra
 * data to a server, stores the returned order id on the request and only then asks the current
 * provider to show. Status events come back through adEventListener, which stops the load timer
 * and, on Finish, closes the ad activity that the lifecycle callbacks captured.
 */
package com.ixvinia.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvinia.advertising.AdCode;
import com.ixvinia.advertising.AdVO;
import com.ixvinia.advertising.Advertising;
import com.ixvinia.advertising.AdvertisingData;
import com.ixvinia.advertising.TrxqAdvertising;
import com.xl.utils.Func;
import com.xl.utils.GameInterFace;
import com.xl.utils.ReqTask;
import com.xl.utils.StarTimer;
import com.xl.utils.StarUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base adapter over the provider list. selectedIndex and currentAds track the provider in use.
 * mType and mAdvertisingData keep the last request so a fallback can replay it.
 */
public class IAdvertisementAdapter {
    private static final String TAG = "IAdvertisementAdapter";
    /**
     * Load timeout: startTimer arms it for 10 seconds, and Open or LoadFail in adEventListener
     * stops it.
     */
    protected StarTimer loadTimer;
    protected Application mApplication;
    protected Activity mActivity;

    private ReqTask genAdTask;

    /**
     * This is the same list object TrxqAdvertising builds. It must be set through setAdsList
     * before Init, setAdsVo, setData, setSelect or isAdActivity, which all iterate it.
     */
    protected List<Advertising> mAdsList;
    protected List<AdVO> mAdsVo;
    protected int selectedIndex;
    protected String mType;
    protected AdvertisingData mAdvertisingData;
    protected Advertising currentAds;
    protected String defaultUnitId;

    /**
     * Registers the lifecycle callbacks that capture the ad activity, then initializes each
     * provider, skipping null entries.
     */
    public void Init(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(activityCallBack);
        for (Advertising adv : mAdsList) {
            if (adv!=null) {
                adv.Init(application);
            }
        }
    }

    public void OnCreate(Activity activity) {
        mActivity = activity;
        for (Advertising adv : mAdsList) {
            if (adv!=null) {
                adv.onCreate(mActivity);
            }
        }
    }

    /**
     * Only records the request for fallback replay; subclasses start the actual load after calling
     * this.
     */
    public void LoadAd(String type, AdvertisingData advertisingData) {
        mType = type;
        mAdvertisingData = advertisingData;
    }

    public void ShowAd(String type, AdvertisingData advertisingData) {
        mType = type;
        mAdvertisingData = advertisingData;
    }

    public void startTimer() {
        // Stopping first keeps only one timer running at a time.
        stopTimer();
        loadTimer = new StarTimer();
        loadTimer.setFinishSecond(10);
        loadTimer.setListener(new StarTimer.FYTimerListener() {
            @Override
            public void onTick() {

            }

            @Override
            public void onFinish() {
                // clear sets the provider's cleared flag, so a load success or order reply that
                // arrives after the timeout is ignored instead of showing the ad.
                currentAds.clear();
                Func.log("iAdAdapter.startTimer.onFinish");
                TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, mAdvertisingData, AdCode.LoadFail);
            }
        });
        loadTimer.start();
    }

    public void stopTimer() {
        if (loadTimer != null) {
            loadTimer.stop();
            loadTimer = null;
        }
    }

    public void setDefaultUnitId(String defaultUnitId) {
        this.defaultUnitId = defaultUnitId;
        // Only the current provider takes this id, and setAdsVo may replace it afterwards.
        if (currentAds!=null) {
            currentAds.setUnitId(defaultUnitId);
        }
    }

    public void setAdsList(List<Advertising> adsList) {
        this.mAdsList = adsList;
    }
    /**
     * For each provider, the first entry whose aCo equals its flag supplies the unit id. For
     * example, flags X and Y with entries [{aCo:Y, sdkid:s}] give Y the id s and leave X
     * unchanged.
     */
    public void setAdsVo(List<AdVO> adsVo) {
        this.mAdsVo = adsVo;
        for (int i=0;i< mAdsList.size();i++) {
            Advertising advertising = mAdsList.get(i);
            for (int j=0;j<mAdsVo.size();j++) {
                if (mAdsVo.get(j).aCo.equals(advertising.getFlag())) {
                    advertising.setUnitId(mAdsVo.get(j).sdkid);
                    break;
                }
            }
        }
    }
    /**
     * Every provider whose flag equals the "type" field gets the whole object; if there is no
     * "type", no provider is called.
     */
    public void setData(JSONObject jsonObject) {
        try {
            Func.log("IAdver.setData:"+jsonObject.toString());
            for (int i=0;i< mAdsList.size();i++) {
                Advertising advertising = mAdsList.get(i);
                Func.log("IAdver.setData.flag:"+advertising.getFlag());
                if (jsonObject.has("type") && jsonObject.getString("type").equals(advertising.getFlag())) {
                    advertising.setData(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An index past the end changes selectedIndex but leaves currentAds on the previous provider.
     */
    public void setSelect(int index) {
        selectedIndex = index;
        if (index<mAdsList.size()) {
            currentAds = mAdsList.get(index);
        }
    }

    public boolean isAdActivity(Activity activity, Bundle bundle) {
        for (Advertising adv : mAdsList) {
            if (adv.isAdActivity(activity,bundle)) {
                return true;
            }
        }
        return false;
    }
    /**
     * ready clears the provider's cleared flag, so the order reply below may show the ad.
     */
    protected void GenAd(boolean create) {
        if (currentAds!=null) {
            currentAds.ready();
        }
        // The order endpoint comes from the application meta-data key GenAd_URL and is called with
        // POST.
        String urlStr = StarUtils.getObjectFromApplicationMetaData(mApplication, "GenAd_URL").toString();
        Func.log(TAG,urlStr);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", mAdvertisingData.uid);
        params.put("ad_unitId", currentAds.getUnitId());
        params.put("ad_extra", mAdvertisingData.ad_extra);
        genAdTask = new ReqTask(new ReqTask.Delegate() {
            @Override
            public void execute(String paramsBack) {
                try {
                    //{"id":下单订单号}
                    JSONObject json = new JSONObject(paramsBack);
                    String adOrderId = json.optString("id");
                    // Show only when the reply has a non-empty id and the provider was not cleared
                    // in the meantime, for example by the load timeout; otherwise the game gets
                    // OrderCreateFail.
                    if (currentAds != null && !currentAds.isClear() && !TextUtils.isEmpty(adOrderId)){
                        Func.log("createRewardedAd:", adOrderId);
                        // The order id is stored on the shared request data, so every later status
                        // message for this request carries it as oid.
                        mAdvertisingData.cporderid = adOrderId;
                        currentAds.ShowAd(mAdvertisingData);
                    } else {
                        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, mAdvertisingData, AdCode.OrderCreateFail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, mAdvertisingData, AdCode.OrderCreateFail);
                }
            }
        }, params, urlStr, "POST");
        genAdTask.execute();
    }

    public void cacheAd() {

    }

    /**
     * Open and LoadFail end the load timeout. Finish closes the ad activity captured on creation, then calls
     * cacheAd. Returning true lets SendUnityMessage forward the event.
     */
    public boolean adEventListener(String type, AdvertisingData advertisingData, int code) {
        if (code == AdCode.Open || code == AdCode.LoadFail) {
            stopTimer();
        }
        // adActivity is set only when a provider claims a created activity. It is dropped after
        // Finish so that a later Finish does not close it again.
        if (adActivity != null && code == AdCode.Finish) {
            if (adActivity.get()!=null&& !adActivity.get().isFinishing()) {
                adActivity.get().finish();
            }
            adActivity = null;
            cacheAd();
        }
        return true;
    }

    /**
     * Weak, so holding the ad activity does not keep it from being collected after it is
     * destroyed.
     */
    private WeakReference<Activity> adActivity;
    private Application.ActivityLifecycleCallbacks activityCallBack = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            System.out.println("IAdvertisementAdapter: onActivityCreated:"+activity.getClass().getCanonicalName());
            // Runs for every activity the app creates; the newest one a provider claims replaces
            // any earlier one.
            if (isAdActivity(activity,bundle)) {
                adActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
    };
}
