/*
 * Google implementation of BaseBridge, kept as a singleton created on first use, that forwards
 * each request to the GoogleConnectCB and GooglePayCB singletons. Login and payment work in two
 * steps: the callback and data are first stored on the matching singleton, then a dedicated
 * activity is started. The outcome therefore reaches the stored callback later rather than being
 * returned to the caller.
 */
package com.fensaren;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.xl.lrbattle.google.PayInfo;

import java.util.ArrayList;

public class GoogleBridge extends BaseBridge {

    private static GoogleBridge _instance = null;

    public static GoogleBridge getInstance() {
        if(_instance == null){
            _instance = new GoogleBridge();
        }
        return _instance;
    }

    public GoogleBridge(){
    	
    }
    
    /**
     * The sign-in client is set up before billing, and the billing setup reports its success or
     * failure to callBack.
     */
    @Override
	public void onCreate(Activity mActivity, GoogleBridge_InitcallBack callBack) {
		  GoogleConnectCB.getInstance().init(mActivity);
          GooglePayCB.getInstance().init(mActivity, callBack);
	}

	@Override
	public void onDestroy(Activity mActivity) {
		GooglePayCB.getInstance().onDestroy(mActivity);
	}

	
	@Override
    public void doLogin(Activity mActivity, GoogleBridge_LogincallBack callBack){
        System.out.println("google-doLogin");
        GoogleConnectCB.getInstance().setLoginData(callBack);
        mActivity.startActivity(new Intent(mActivity, StarSDK_Google_LoginActivity.class));
    }
    
    @Override
    public void doLogout(){
        GoogleConnectCB.getInstance().logout();
    }

    @Override
    public void doPay(Activity mActivity, PayInfo payInfo, GoogleBridge_PaycallBack callback){
        GooglePayCB.getInstance().setPayData(payInfo, callback);
        mActivity.startActivity(new Intent(mActivity, StarSDK_Google_PayActivity.class));
    }
    
    @Override
    public void doGetSku(Activity mActivity, ArrayList<String> itemSkuArray, GoogleBridge_GetSkucallBack callBack){
        GooglePayCB.getInstance().GetSku(mActivity, itemSkuArray, callBack);
    }

    /**
     * Being synchronized on this bridge covers only starting the query; found purchases are passed
     * on later by the listener in GooglePayCB, one call per purchase.
     */
    @Override
    public synchronized void doCheckOrder(Activity mActivity, GoogleBridge_CheckOrdercallBack callBack){
        GooglePayCB.getInstance().queryInventory(mActivity, callBack);
    }

    @Override
    public synchronized void doConsume(Activity mActivity, String token){
        GooglePayCB.getInstance().consume(mActivity, token);
    }

    /**
     * Uses the last signed-in Google account, and the unlock is skipped when no achievements
     * client comes back.
     */
    public void doUnlockAchieve(Activity mActivity, String achid){
        AchievementsClient achievementsClient = Games.getAchievementsClient(mActivity, GoogleSignIn.getLastSignedInAccount(mActivity));
        if(achievementsClient != null){
            achievementsClient.unlock(achid);
        }
    }
}
