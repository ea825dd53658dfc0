/*
 * Loads and shows AdMob rewarded video ads for the game, trying a list of ad unit ids in order and
 * reporting results through TrxqAdvertising.SendUnityMessage. setData stores the ids and starts a
 * background cache load. LoadAd requests an ad for the current id; on failure, adFailedToLoad
 * moves to the next id or retries the last one, and onAdLoaded keeps the ad. ShowAd marks the game
 * as waiting with clientState 1, then shows the cached ad, waits on a 4-second timer for a running
 * load, or sends LoadFail. A 10-second cache timer counts a load with no answer as a failure, and
 * a new cache load starts after a reward.
 */
package com.ixvinia.advertising.admob;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixvinia.advertising.AdCode;
import com.ixvinia.advertising.Advertising;
import com.ixvinia.advertising.AdvertisingData;
import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.TrxqAnalytics;
import com.xl.utils.Func;
import com.xl.utils.GameInterFace;
import com.xl.utils.ReqTask;
import com.xl.utils.StarTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmobAdvertising extends Advertising {

    /**
     * Ad unit ids, tried in order. If this list is empty, LoadAd returns before loading.
     */
    private List<String> unitIDs = new ArrayList();
    /**
     * The loaded ad waiting to be shown. It is null until onAdLoaded sets it, and the dismissal
     * path clears it again.
     */
    private RewardedAd ad = null;
    /**
     * Index into unitIDs of the id being loaded. setData resets it to 0, and adFailedToLoad only
     * moves it forward.
     */
    private int curIdIndex = 0;
    /**
     * 1 from ShowAd until a reward, a dismissal or sendClientFail sets it back to 0. A load that
     * finishes while it is 1 is shown at once.
     */
    private int clientState = 0;
    private StarTimer loadTimer;
    private StarTimer cacheTimer;
    /**
     * Set once every id and every retry has failed. ShowAd reads it to restart loading.
     */
    private boolean stopLoadAndCache = false;

    /**
     * Extra loads of the last id made after failures. It is compared with maxTry4fail in
     * canLoadAd4fail.
     */
    private int numTry4fail;
    private int maxTry4fail = 2;
    /**
     * Counts the loads started, so a callback from a load that a newer one replaced is dropped.
     */
    private int loads;


    @Override
    public void setData(JSONObject data) {
        Func.log("setData:" + data.toString());
        try {
            if (data.has("ids")) {
                unitIDs = new ArrayList();
                JSONArray unitIDarr = data.getJSONArray("ids");
                int asize = unitIDarr.length();
                for (int i = 0; i < asize; ++i) {
                    unitIDs.add(unitIDarr.getString(i));
                }
            }
            curIdIndex = 0;
            startCache();
        } catch (JSONException e) {
            Func.log("setData:err");
            e.printStackTrace();
        }
    }

    private boolean hasId() {
        boolean ret = unitIDs.size() > 0;
        if (!ret) Func.log("hasId err.");
        return ret;
    }

    private String curUnitID() {
        // LoadAd returns before loading when there are no ids, so this fallback string only shows
        // up in log lines.
        if (!hasId()) return "null";
        return unitIDs.get(curIdIndex);
    }

    @Override
    public boolean isAdActivity(Activity curAct, Bundle savedInstanceState) {
        return AdActivity.class.isAssignableFrom(curAct.getClass());
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        MobileAds.initialize(act, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Func.log("AdmobAdvertising.onInitializationComplete:" + initializationStatus);
                // This runs when the SDK reports that setup is done, which can be after onCreate
                // has returned.
                _init = true;
            }
        });
    }

    /**
     * Loads in the background without playing, using a request that holds only the rewarded type.
     */
    private void startCache() {
        AdvertisingData data = new AdvertisingData();
        data.ad_type = "RewardedVideo";
        LoadAd(data, false);
    }

    private boolean canLoadAd4fail() {
        // With maxTry4fail at 2 and a count starting at 0, the last id gets two more loads after
        // its first failure before loading stops.
        return numTry4fail < maxTry4fail;
    }

    @Override
    public void LoadAd(AdvertisingData data, boolean playAfterLoaded) {
        if (!hasId()) return;
        super.LoadAd(data, playAfterLoaded);
        if (_data.ad_type.equals("RewardedVideo")) {
            Func.log("AdmobAdvertising:LoadAd:size:" + unitIDs.size() + ",id=" + curIdIndex + ",unitID" + curUnitID());
            // The timeout starts before the request, so a load that never answers still ends in
            // adFailedToLoad after 10 seconds.
            startCacheTimer();
            // Each load takes a new number, and both callbacks compare it with loads. For example,
            // if load 1 times out, adFailedToLoad starts load 2, and a late answer for load 1 is
            // then ignored.
            final int load = ++loads;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, curUnitID(), adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (load != loads) return;
                            Func.log("AdmobAdvertising:onAdFailedToLoad:getCode:" + loadAdError.getCode() + ",getMessage:" + loadAdError.getMessage());
                            adFailedToLoad(data);
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            if (load != loads) return;
                            Func.log("AdmobAdvertising:onAdLoaded");
                            stopCacheTimer();
                            _isLoading = false;
                            ad = rewardedAd;
                            // Routes show and dismissal events of this ad to adCallback.
                            ad.setFullScreenContentCallback(adCallback);
                            if (clientState == 1) { //被客户端请求
                                // If the game is not waiting, the ad stays in ad for the next
                                // ShowAd.
                                _showAd();
                            }
                        }
                    });
        }
    }

    /**
     * Walks the ids in order. With ids [A, B, C], a failure on A moves to B and a failure on B
     * moves to C. C is tried again while numTry4fail is below maxTry4fail; then loading ends, and
     * the game gets LoadFail if it is waiting.
     * curIdIndex is left on the last id.
     */
    private void adFailedToLoad(AdvertisingData data) {
        // Stopping the timer first keeps a timeout from counting this same load as a second
        // failure.
        stopCacheTimer();
        _isLoading = false;
        if (curIdIndex == unitIDs.size() - 1) {//到末尾了
            if (canLoadAd4fail()) {
                ++numTry4fail;
                // Passes the current _playAfterLoaded on, so a retry keeps the wish to play that
                // the first call had.
                LoadAd(data, _playAfterLoaded);
            } else {
                // Nothing loads again until a ShowAd sees this flag.
                stopLoadAndCache = true;
                if (clientState == 1) {//被客户端请求
                    sendClientFail();
                }
            }
        } else {
            Func.log("LoadAd, bef, curIdIndex=" + curIdIndex + ", unitID=" + curUnitID());
            ++curIdIndex;
            Func.log("LoadAd, aft, curIdIndex=" + curIdIndex + ", unitID=" + curUnitID());
            LoadAd(data, _playAfterLoaded);
        }
    }

    private FullScreenContentCallback adCallback =
            new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Func.log("Ad was clicked.");
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Func.log("Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Func.log("AdmobAdvertising: onAdShowedFullScreenContent:");
                    // Reports the ad start under the config key "Type_AdStart" with no params.
                    TrxqAnalytics.ExcuteOther("Analytics.Type_AdStart", null);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Func.log("AdmobAdvertising: onAdFailedToShowFullScreenContent:");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Func.log("AdmobAdvertising: onAdDismissedFullScreenContent:");
                    // Closed before the reward: the game hears Close, and the shown ad gives way to a
                    // new load.
                    if (clientState == 1) {
                        clientState = 0;
                        ad = null;
                        closeAdInternal();
                        startCache();
                    }
                }
            };

    /**
     * Marks the game as waiting. While a load is running, or after every id has failed, the
     * 4-second timer starts. After a full failure, loading restarts with the retry count set to
     * its limit. Otherwise the cached ad is shown at once, or LoadFail is sent when there is none.
     */
    @Override
    public void ShowAd(AdvertisingData data) {
        Func.log("Admob.showAd");
        super.ShowAd(data);
        // adFailedToLoad passes this flag on to later retries, so the ad still plays once loaded.
        _playAfterLoaded = true;
        clientState = 1;
        if (isLoading() || stopLoadAndCache) {
            startTimer();
            if (stopLoadAndCache) {
                stopLoadAndCache = false;
                // curIdIndex sits on the last id after a full failure, so with the count at its
                // limit one more failure there ends loading and sends LoadFail.
                numTry4fail = maxTry4fail;
                LoadAd(data, true);
            }
        } else if (ad == null) {
            sendClientFail();
        } else {
            _showAd();
        }
    }

    /**
     * ad must be non-null. It is called only after onAdLoaded has set it, or from ShowAd once ad
     * has been checked.
     */
    public void _showAd() {
        // The pending 4-second timer would otherwise send LoadFail while the ad plays.
        stopTimer();
        ad.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Func.log("AdmobAdvertising: onUserEarnedReward:");
                _successToEarnedRewardInternal();
                // Fetches the next ad as soon as the reward is given, without waiting for
                // dismissal.
                startCache();
            }
        });
    }

    private void getAward() {
        String url = getNotifyURL("Topon_RewardAd");
        HashMap<String, String> params = new HashMap();
        params.put("cporderid", _data.cporderid);
        // The transaction id is uid, unit id and current milliseconds joined by colons, for
        // example "u1:unit:1700000000000".
        params.put("trans_id", _data.uid + ":" + ad_unitId + ":" + System.currentTimeMillis());
        params.put("ad_unit", ad_unitId);
        params.put("ad_extra", _data.ad_extra);
        new ReqTask(new ReqTask.Delegate() {
            @Override
            public void execute(String result) {
                // The result text is not read; any call of execute sends Finish.
                _successToEarnedRewardInternal();
            }
        }, params, url, "POST").execute();
    }

    private void _successToEarnedRewardInternal() {
        // Clearing clientState here makes the later dismissal callback skip its Close path.
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, _data, AdCode.Finish);
        clientState = 0;
    }

    private void sendClientFail() {
        // Stopping the timer keeps it from sending a second LoadFail. Clearing clientState keeps a
        // load that finishes later from showing the ad unasked.
        stopTimer();
        clientState = 0;
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, _data, AdCode.LoadFail);
    }


    private void startTimer() {
        // Replacing any earlier timer leaves one 4-second wait, which sends LoadFail when it runs
        // out.
        stopTimer();
        loadTimer = new StarTimer();
        loadTimer.setFinishSecond(4);
        loadTimer.setListener(new StarTimer.FYTimerListener() {
            @Override
            public void onTick() {

            }

            @Override
            public void onFinish() {
                Func.log("admob.startTimer.onFinish");
                sendClientFail();
            }
        });
        loadTimer.start();
    }

    private void stopTimer() {
        if (loadTimer != null) {
            loadTimer.stop();
        }
    }

    private void startCacheTimer() {
        // One 10-second timeout per load; when it runs out, the load counts as failed and the next
        // id is tried.
        stopCacheTimer();
        cacheTimer = new StarTimer();
        cacheTimer.setFinishSecond(10);
        cacheTimer.setListener(new StarTimer.FYTimerListener() {
            @Override
            public void onTick() {

            }

            @Override
            public void onFinish() {
                Func.log("admob.startCacheTimer.onFinish");
                adFailedToLoad(_data);
            }
        });


        cacheTimer.start();
    }

    private void stopCacheTimer() {
        if (cacheTimer != null) {
            cacheTimer.stop();
        }
    }


    @Override
    public String getFlag() {
        return TrxqAdvertising.ADMOB;
    }

    @Override
    public boolean supportCache() {
        // True, so this ad source keeps a loaded ad ready ahead of ShowAd.
        return true;
    }

}
