/*
 * Static entry point between the game and the ad providers. Init creates a provider by reflection
 * for each enabled meta-data key and gives the list to the adapter, using the default adapter when
 * none is passed; Init must run first because every other method uses that adapter. ExcuteOther
 * takes string-keyed calls with JSON parameters: set-data calls go to the adapter at once, while
 * load and show calls need login data saved earlier by SubmitExtendData. SendUnityMessage is the
 * path every status event takes back to the game, and the adapter may hold an event back.
 */
package com.ixvinia.advertising;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ixvinia.adapter.AdvertisementDefaultAdapter;
import com.ixvinia.adapter.IAdvertisementAdapter;
import com.xl.data.StarExtendDataInfo;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.Func;
import com.xl.utils.StarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrxqAdvertising {
    private static final String TAG = "TrxqAdvertising";
    public static final String ADMOB = "ad_admob";
    public static final String MOPUB = "ad_mopub";
    public static final String PANGLE = "ad_pangle";
    public static final String TOPON = "ad_topon";
    public static final String UNITY = "ad_unity";
    public static final String FACEBOOK = "ad_facebook";
    public static final boolean IS_CACHE_AD = true;
    private static  final String Key_SetData = "TrxqAdvertising.SetData";
    /**
     * Public because the default adapter compares the stored request type with it to tell a load
     * from a show on fallback.
     */
    public static final String Key_Load = "TrxqAdvertising.LoadAd";
    private static final String Key_Show = "TrxqAdvertising.ShowAd";

    private static List<Advertising> mAdsList;
    private static IAdvertisementAdapter mAdapter;
    private static StarExtendDataInfo mLoginExtendData;

    public static void Init(Application application, IAdvertisementAdapter adapter) {
        if (adapter == null) {
            adapter = new AdvertisementDefaultAdapter();
        }
        mAdapter = adapter;
        // Only whether each key is present matters; its value is not read.
        Object mopub = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_AD_MOPUB");
        Object admob = StarUtils.getObjectFromApplicationMetaData(application,"OPEN_AD_ADMOB");
        Object pangle = StarUtils.getObjectFromApplicationMetaData(application,"OPEN_AD_PANGLE");
        Object topon = StarUtils.getObjectFromApplicationMetaData(application,"OPEN_AD_TOPON");
        Object unityads = StarUtils.getObjectFromApplicationMetaData(application,"OPEN_AD_UNITY");
        Object facebook = StarUtils.getObjectFromApplicationMetaData(application,"OPEN_AD_FACEBOOK");
        // List order follows the order of the blocks below, which is also the fallback order,
        // since requests start at index 0.
        mAdsList = new ArrayList<>();
        try {
            if (mopub != null) {
                // Loaded by name, so a provider's class is needed only when its key is set.
                Class<?> MopubAdvertising = Class.forName("com.ixvinia.advertising.mopub.MopubAdvertising");
                Advertising mopubAd = (Advertising) MopubAdvertising.newInstance();
                addAd(mopubAd);
            }
            if (admob != null) {
                Class<?> AdmobAdvertising = Class.forName("com.ixvinia.advertising.admob.AdmobAdvertising");
                Advertising admobAd = (Advertising) AdmobAdvertising.newInstance();
                addAd(admobAd);
            }
            if (pangle != null) {
                Class<?> PangleAdvertising = Class.forName("com.ixvinia.advertising.pangle.PangleAdvertising");
                Advertising pangleAd = (Advertising) PangleAdvertising.newInstance();
                addAd(pangleAd);
            }
            if (topon != null) {
                Class<?> ToponAdvertising = Class.forName("com.ixvinia.advertising.topon.ToponAdvertising");
                Advertising toponAd = (Advertising) ToponAdvertising.newInstance();
                addAd(toponAd);
            }
            if (facebook != null) {
                Class<?> FacebookAdvertising = Class.forName("com.ixvinia.advertising.facebook.FacebookAdvertising");
                Advertising facebookAd = (Advertising) FacebookAdvertising.newInstance();
                addAd(facebookAd);
            }
            if (unityads != null) {
                Class<?> UnityAdsAdvertising = Class.forName("com.ixvinia.advertising.unityads.UnityAdsAdvertising");
                Advertising unityAd = (Advertising) UnityAdsAdvertising.newInstance();
                addAd(unityAd);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The adapter keeps this same list, so a later addAd also reaches it.
        mAdapter.setAdsList(mAdsList);
        mAdapter.Init(application);
    }
    public static void onCreate(Activity activity) {
        mAdapter.OnCreate(activity);
    }

    public static void addAd(Advertising ad) {
        mAdsList.add(ad);
    }

    public static void SubmitExtendData(StarExtendDataInfo info) {
        Func.log("TrxqAdvertising:SubmitExtendData:"+info);
        String dataType = info.type;
        // Only enter-game and create-role data are kept; the saved user id and server id go on
        // every later load and show request.
        if (dataType.equals("Type_EnterGame") || dataType.equals("Type_CreateRole")) {
            Func.log("TrxqAdvertising:SubmitExtendData:save");
            mLoginExtendData = info;
        }
    }

    public static void ExcuteOther(String funcName, String params) {
        Func.log("TrxqAdvertising.ExcuteOther:"+funcName);
        // Empty or unparsable params end the call with no callback.
        if (TextUtils.isEmpty(params))
            return;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Set-data runs here even before login; load and show fall through to the block below.
        switch (funcName) {
            case Key_Load:
            case Key_Show:
                break;
            case Key_SetData:
                Func.log("TrxqAdvertising.ExcuteOther.Key_SetData:"+funcName);
                mAdapter.setData(jsonObject);
                break;
            default:
                break;
        }

        // Without saved login data, load and show are dropped and the game gets no status.
        if (mLoginExtendData == null) return;
        try {
            switch (funcName) {
                case Key_Load:
                case Key_Show: {
                    String ad_type = jsonObject.optString("ad_type");
                    String ad_unitId = jsonObject.optString("ad_unitId");
                    String ad_extra = jsonObject.optString("ad_extra");
                    String ad_list = jsonObject.optString("ad_list");
                    // Each request restarts at the first provider, undoing any fallback made for
                    // an earlier request.
                    mAdapter.setSelect(0);
                    // The default id goes to provider 0 first; if ad_list has an entry matching
                    // its flag, setAdsVo then replaces it.
                    mAdapter.setDefaultUnitId(ad_unitId);
                    List<AdVO> vos = new ArrayList<>();
                    // optString gives an empty string for a missing key, so without ad_list the
                    // unit ids from earlier calls stay in place.
                    if (ad_list!=null && ad_list.length()>0) {
                        JSONArray jsonArray = new JSONArray(ad_list);
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            vos.add(AdVO.fromJson(item));
                        }
                        mAdapter.setAdsVo(vos);
                    }
                    AdvertisingData advertisingData = new AdvertisingData();
                    advertisingData.uid = mLoginExtendData.userId;
                    advertisingData.userServerId = mLoginExtendData.userServerId;
                    advertisingData.ad_type = ad_type;
                    advertisingData.ad_extra = ad_extra;
                    // The raw request text is kept alongside the parsed fields.
                    advertisingData.jsonValue = params;
                    if (Key_Load.equals(funcName)) {
                        LoadAd(funcName, advertisingData);
                    }else if (Key_Show.equals(funcName)){
                        ShowAd(funcName, advertisingData);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void LoadAd(String type, AdvertisingData advertisingData) {
        mAdapter.LoadAd(type,advertisingData);
    }
    public static void ShowAd(String type, AdvertisingData advertisingData) {
        mAdapter.ShowAd(type,advertisingData);
    }

    public static void SendUnityMessage(String method, AdvertisingData advertisingData, int code) {
        Log.d(TAG, "SendUnityMessage --> " + method + " --> " + advertisingData.cporderid + " --> " + code);
        // The adapter decides whether the event goes out; the default adapter returns false for a
        // LoadFail when another provider remains.
        if (mAdapter.adEventListener(method, advertisingData, code)) {
            JSONObject json = new JSONObject();
            try {
                // With org.json, a null value removes the key, so oid is left out until an order
                // id is set.
                json.put("oid", advertisingData.cporderid);
                json.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StarSDK.getInstance().SendMessage(method, json.toString());
        }
    }
}
