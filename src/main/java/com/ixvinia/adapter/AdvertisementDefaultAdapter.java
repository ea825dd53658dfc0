/*
 * Default adapter over the provider list. It starts at the first provider, hands loads to the
 * selected provider and routes shows through GenAd, which creates a server order before the
 * provider shows. When a provider reports LoadFail, it selects the next provider and repeats the
 * last request, so providers are tried in list order.
 */
package com.ixvinia.adapter;

import android.app.Application;

import com.ixvinia.advertising.AdCode;
import com.ixvinia.advertising.AdvertisingData;
import com.ixvinia.advertising.TrxqAdvertising;
import com.xl.utils.Func;
import com.xl.utils.GameInterFace;

public class AdvertisementDefaultAdapter extends IAdvertisementAdapter {
    @Override
    public void Init(Application application) {
        super.Init(application);
        // Start at the first provider. With an empty list, setSelect leaves currentAds null, so
        // both requests report LoadFail.
        setSelect(0);
    }

    @Override
    public void LoadAd(String type, AdvertisingData advertisingData) {
        super.LoadAd(type, advertisingData);
        if (currentAds == null || !currentAds.isInit()) {
            Func.log("addefaultadapter.loadAd.fail");
            // This LoadFail goes through adEventListener, so with three providers a failure at
            // index 0 selects index 1 and retries. Only a failure at index 2 reaches the game.
            TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, advertisingData, AdCode.LoadFail);
            return;
        }
        System.out.println("LoadAd-type:" + type);
        // A load already in progress is not restarted. Passing false means the provider keeps the
        // ad once loaded instead of showing it.
        if (!currentAds.isLoading()) {
            currentAds.LoadAd(advertisingData, false);
        }
    }

    @Override
    public void ShowAd(String type, AdvertisingData advertisingData) {
        Func.log("addefaultadapter.ShowAd");
        super.ShowAd(type, advertisingData);
        if (currentAds == null || !currentAds.isInit()) {
            Func.log("addefaultadapter.ShowAd.fail");
            TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, advertisingData, AdCode.LoadFail);
            return;
        }
        Func.log("addefaultadapter.GenAd");
        GenAd(true);
    }

    @Override
    public boolean adEventListener(String type, AdvertisingData advertisingData, int code) {
        super.adEventListener(type, advertisingData, code);
        // On LoadFail, switch to the next provider and replay the last request, a load as a load
        // and a show as a show. Returning false keeps this failure from reaching Unity. Only the
        // last provider's failure is forwarded.
        if (code == AdCode.LoadFail && selectedIndex + 1 < mAdsList.size()) {
            setSelect(selectedIndex + 1);
            if (TrxqAdvertising.Key_Load.equals(mType)) {
                LoadAd(mType, mAdvertisingData);
            } else {
                ShowAd(mType, mAdvertisingData);
            }
            return false;
        }
        return true;
    }
}
