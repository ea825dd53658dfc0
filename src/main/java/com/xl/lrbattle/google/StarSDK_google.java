/*
 * Google Play and Facebook version of StarSDK: it handles Facebook and Google login, Google
 * billing through a BaseBridge, server checks of purchases, and Facebook sharing. A purchase goes
 * OnPayHandler → GenOrder → bridge.doPay → PaySuccessHandler → detailPayment2 (POST to the
 * "PayGoogle" notify URL) → payDelegate, which consumes the purchase token once the server answers
 * code "0". openid, token and zoneid are kept in sharedata; payment checks read openid and zoneid
 * from there, so OnSubmitExtendDataHandler or a Google login must have stored them first.
 * setBridge must be called before paying, fetching SKUs or checking orders, and setFBShareDialog
 * before sharing.
 */
package com.xl.lrbattle.google;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fensaren.BaseBridge;
import com.fensaren.GoogleBridge;
import com.fensaren.util.GoogleBillingUtil;
import com.xl.data.StarSDKLoginType;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.Func;
import com.xl.utils.ReqTask;
import com.xl.utils.ShareData;
import com.xl.utils.StarUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK_google extends StarSDK {
	/**
	 * Success receives the isPay flag from the bridge's final check-order report; Fail is called
	 * when the bridge's check fails.
	 */
	public interface CheckOrdercallBack {
		void Success(boolean isPay);

		void Fail();
	}

	/**
	 * Preferences stored under PREF_NAME that hold openid, token and zoneid across the login,
	 * submit and payment steps.
	 */
	private ShareData sharedata;
	private static final String PREF_NAME = "Star_Payment_Share";


	/**
	 * Set to true when a purchase starts and back to false once payDelegate gets server code "0".
	 */
	private boolean isPay;
	private ShareDialog fbShareDialog;
	private BaseBridge bridge;
	private ProfileTracker mProfileTracker;
	private String loginType;

	/**
	 * True only when the "onestore" meta-data value, as a string, is exactly "1".
	 */
	public boolean hasOneStore(Context context) {
		Object value = StarUtils.getObjectFromApplicationMetaData(context, "onestore");
		return value != null && value.toString().equals("1");
	}

	/**
	 * Only checks whether OPEN_FACEBOOK meta-data exists; its value is ignored.
	 */
	public boolean hasFacebook(Context context) {
		return StarUtils.getObjectFromApplicationMetaData(context, "OPEN_FACEBOOK") != null;
	}

	/**
	 * Reads StarSDK.currentActivity, so that activity must already be set when this object is
	 * built.
	 */
	public StarSDK_google() {
		sharedata = new ShareData(StarSDK.currentActivity, PREF_NAME);
	}

	public void setBridge(BaseBridge _bridge) {
		bridge = _bridge;
	}

	public void setFBShareDialog(ShareDialog dialog) {
		fbShareDialog = dialog;
	}

	/**
	 * If no profile is loaded yet, a ProfileTracker waits for the next profile change, reports it
	 * once, then stops tracking; otherwise the current profile is reported at once.
	 */
	public void loginFb(){
		log("loginFb", "profile:0");
		if(Profile.getCurrentProfile() == null){
			log("loginFb", "profile:1");
			//监听资料
			mProfileTracker = new ProfileTracker() {
				@Override
				protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
					log("loginFb", "profile:3,"+currentProfile.getFirstName());
					loginFbCb(currentProfile);
					mProfileTracker.stopTracking();
				}
			};
			mProfileTracker.startTracking();
		}else{
			log("loginFb", "profile:2");
			loginFbCb(Profile.getCurrentProfile());
		}
	}

	private void loginFbCb(Profile currentProfile) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		log("loginFbCb", "currentProfile:"+currentProfile + ",accessToken:"+accessToken);
		// Reports OK with the Facebook id and token only when there is a profile and an unexpired
		// token; otherwise it reports FAIL. The last argument is true only on the mode-2
		// (OnLoginOnly) path.
		if(currentProfile != null && accessToken != null && !accessToken.isExpired()){
			///取得用戶token
			String token = accessToken.getToken();

			///取得用戶id
			String id = currentProfile.getId();
			StarSDK.getInstance().SendLoginMessage(OK, id, token, "", false, this.unity4sdkType==2);
		}else{
			StarSDK.getInstance().SendLoginMessage(FAIL, null, null, "", false, this.unity4sdkType==2);
		}
	}

	@Override
	protected void OnLoginHandlerByType(String type) {
		log("OnLoginHandlerByType","type:"+type);
		_login(type, 1);
	}

	@Override
	protected void OnLoginOnly(String type) {
		_login(type, 2);
	}

	/**
	 * unity4sdkType is 1 when called from OnLoginHandlerByType and 2 from OnLoginOnly; the
	 * callbacks below read it later to choose their message form. For Facebook, a valid existing
	 * token goes straight to loginFb, while an expired token, a failure or an error all start a
	 * fresh read-permission login for public_profile.
	 */
	protected void _login(String type, int unity4sdkType){
		loginType = type;
		this.unity4sdkType = unity4sdkType;
		if (loginType.equals(StarSDKLoginType.LoginType_Facebook)){
			LoginManager.getInstance().retrieveLoginStatus(StarSDK.currentActivity, new LoginStatusCallback() {
				@Override
				public void onCompleted(AccessToken accessToken) {
					if(accessToken != null && !accessToken.isExpired()){
						loginFb();
					}else{
						log("OnLoginHandlerByType", "facebook - onCompleted");
						LoginManager.getInstance().logInWithReadPermissions(StarSDK.currentActivity, Arrays.asList("public_profile"));
					}
				}

				@Override
				public void onFailure() {
					log("OnLoginHandlerByType", "facebook - onFailure");
					LoginManager.getInstance().logInWithReadPermissions(StarSDK.currentActivity, Arrays.asList("public_profile"));
				}

				@Override
				public void onError(Exception e) {
					log("OnLoginHandlerByType", "facebook - onError");
					LoginManager.getInstance().logInWithReadPermissions(StarSDK.currentActivity, Arrays.asList("public_profile"));
				}
			});
		}else if (loginType.equals(StarSDKLoginType.LoginType_Google)){
			GoogleBridge.getInstance().doLogin(StarSDK.currentActivity, new BaseBridge.GoogleBridge_LogincallBack() {
				@Override
				public void Success(String openid, String token, String extra) {
					log("OnLoginHandlerByType", "google.Success");
					// A successful Google login saves openid and token for later payment checks.
					sharedata.SetShareData("openid", openid);
					sharedata.SetShareData("token", token);
					SendLoginMessage(OK, openid, token, extra, true, StarSDK_google.this.unity4sdkType==2);
				}

				@Override
				public void Logout(String msg) {
					log("OnLoginHandlerByType", "google.Logout");
					SendLogoutMessage(OK);
				}

				@Override
				public void Fail(String error) {
					log("OnLoginHandlerByType", "google.Fail");
					SendLoginMessage(FAIL, null, null, error, false, StarSDK_google.this.unity4sdkType==2);
				}

				@Override
				public void Cancel() {
					log("OnLoginHandlerByType", "google.Cancel");
					// Cancel clears mCallLogin; mode 1 reports LOGIN_WITHOUT_SDK and mode 2
					// reports CANCEL.
					mCallLogin = false;
					if(StarSDK_google.this.unity4sdkType == 1){
						SendLoginMessage(LOGIN_WITHOUT_SDK, null, null, "");
					}else{
						SendLoginMessage(CANCEL, null, null, "cancel", false, StarSDK_google.this.unity4sdkType==2);
					}
				}
			});
		} else{
			// Any login type other than Facebook or Google is reported as LOGIN_WITHOUT_SDK.
			SendLoginMessage(LOGIN_WITHOUT_SDK, null, null, "", false, this.unity4sdkType==2);
		}
	}

	@Override
	protected void OnLogoutHandler() {
		// OnLogoutHandler sets mode 1 and OnLogoutOnly sets mode 2; both then run the same
		// doLogout.
		unity4sdkType = 1;
		_onLogout();
	}

	@Override
	protected void OnLogoutOnly() {
		unity4sdkType = 2;
		_onLogout();
	}

	protected void _onLogout(){
		log("_onLogout");
		doLogout();
	}

	protected void doLogout(){
		log("doLogout");
		// Facebook logout runs only when Facebook is configured, but Google logout always runs.
		// openid and token are cleared while zoneid is kept, and OK is always reported.
		if(hasFacebook(StarSDK.currentActivity)){
			LoginManager.getInstance().logOut();
		}
		GoogleBridge.getInstance().doLogout();
		sharedata.SetShareData("openid",null);
		sharedata.SetShareData("token",null);
		SendLogoutMessage(OK);
	}

	/**
	 * The server order is created first. Its "ext" field becomes the sign passed to the bridge,
	 * and zoneid comes from payInfo.userServerId. If the response is not JSON, the bridge is not
	 * called and the pay fails with "-1".
	 */
	@Override
	protected void OnPayHandler() {
		log("OnPayHandler");
		GoogleBillingUtil.isDebug(true);
		isPay = true;

		// The order request is a JSON string with cporderid, fpid, price and openid taken from
		// payInfo.
		JSONObject obj = new JSONObject();
		try {
			obj.put("cporderid", payInfo.cporderid);
			obj.put("fpid", payInfo.fpid);
			obj.put("price", payInfo.price);
			obj.put("openid", payInfo.openid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GenOrder(new ReqTask.Delegate() {
			@Override
			public void execute(String result) {
				try {
					JSONObject jdata = new JSONObject(result);
					log("OnPayHandler", "execute:"+jdata.optString("ext"));
					// A new PayInfo is built for the bridge instead of changing payInfo; its
					// zoneid comes from userServerId.
					PayInfo pi = new PayInfo();
					pi.cporderid = payInfo.cporderid;
					pi.fpid = payInfo.fpid;
					pi.price = payInfo.price;
					pi.openid = payInfo.openid;
					pi.zoneid = payInfo.userServerId;
					pi.sign = jdata.optString("ext");
					bridge.doPay(StarSDK.currentActivity, pi, new BaseBridge.GoogleBridge_PaycallBack() {
						@Override
						public void Success(String confirmData, String sign) {
							// The purchase data and signature go to PaySuccessHandler for server
							// checking before the purchase is consumed.
							PaySuccessHandler(confirmData, sign);

						}

						@Override
						public void Fail(String error) {
							SendPayMessage(FAIL, error);
						}

						@Override
						public void Cancel() {
							// A cancelled purchase is reported as OK through the pay-cancel
							// message, not as a FAIL pay message.
							SendPayCancelMessage(OK);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					SendPayMessage(FAIL, null);
				}
			}
		}, obj.toString());
	}

	@Override
	protected void OnCheckOrderSuccessHandler() {
		log("OnCheckOrderSuccessHandler");
		doCheckOrderSuccessHandler(new CheckOrdercallBack() {
			@Override
			public void Success(boolean isPay) {
				// The check result is OK only when the bridge's final report has isPay true.
				SendCheckOrderMessage(isPay?OK:FAIL);
			}

			@Override
			public void Fail() {
				SendCheckOrderMessage(FAIL);
			}
		});
	}

	/**
	 * Shared by PaySuccessHandler. On server code "0" it consumes the token the server returned
	 * and reports success. Any other code, or an answer that is not JSON, goes out as a check-order
	 * "-1", not a pay message.
	 */
	private ReqTask.Delegate payDelegate = new ReqTask.Delegate(){
		@Override
		public void execute(String result) {
			log("payDelegate", "Google.payDelegate:"+result);
			JSONObject jdata;
			try {
				jdata = new JSONObject(result);
				if(jdata.optString("code").equals("0")){
					bridge.doConsume(StarSDK.currentActivity, jdata.optString("token"));
					SendPayMessage(OK, "pay success");
					isPay = false;
				}else{
					SendCheckOrderMessage(FAIL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendCheckOrderMessage(FAIL);
			}

		}
	};

	/**
	 * If purchaseData is not JSON, orderObj stays null and that null is still passed to
	 * SetJsonData. openid and zoneid come from sharedata, not from payInfo.
	 */
	private void PaySuccessHandler(String purchaseData, String signature) {
		log("PaySuccessHandler");
		JSONObject orderObj = null;
		try {
			orderObj = new JSONObject(purchaseData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GooglePayLocalData localData = new GooglePayLocalData();
		localData.SetJsonData(orderObj);
		detailPayment2(sharedata.GetShareData("openid"), sharedata.GetShareData("zoneid"),localData,payDelegate);
	}

	/**
	 * Runs the bridge check on a new thread, so this method returns before any callback fires.
	 */
	public void doCheckOrderSuccessHandler(final CheckOrdercallBack callback){
		log("doCheckOrderSuccessHandler");
		new Thread(new Runnable() {
			@Override
			public void run() {
				doCheckOrderSuccessHandler_internal(callback);

			}
		}).start();
	}

	private void doCheckOrderSuccessHandler_internal(final CheckOrdercallBack callback) {
		log("doCheckOrderSuccessHandler_internal");
		bridge.doCheckOrder(StarSDK.currentActivity, new BaseBridge.GoogleBridge_CheckOrdercallBack() {
			@Override
			public void Success(boolean isPay, GooglePayLocalData localData, int current, int all) {
				if(isPay){
					detailPayment2(sharedata.GetShareData("openid"),sharedata.GetShareData("zoneid"),localData,new ReqTask.Delegate(){
						@Override
						public void execute(String jstr) {
							log("doCheckOrderSuccessHandler_internal", "detailPayment2:"+jstr);
							JSONObject data = null;
							try {
								data = new JSONObject(jstr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A reply that is not JSON, or any code other than "0", is dropped
							// without a message, unlike payDelegate, which reports FAIL.
							if(data == null)
								return;

							if(data.optString("code").equals("0")){
								bridge.doConsume(StarSDK.currentActivity, data.optString("token"));
								SendPayMessage(OK, "pay success");
							}
						}
					});
				}

				if(current>=all && callback != null){
					callback.Success(isPay);
				}
			}

			@Override
			public void Fail() {
				if(callback != null){
					callback.Fail();
				}
			}
		});
	}

	/**
	 * POSTs openid, zoneid, the activity's acid, and the purchase data, signature and token to the
	 * "PayGoogle" notify URL; the delegate receives the raw reply text.
	 */
	public void detailPayment2(String openid, String zoneid, GooglePayLocalData localData, ReqTask.Delegate delegate){
		log("detailPayment2");
		HashMap<String, String> params = new HashMap();
		params.put("openid", openid);
		params.put("zoneid", zoneid);
		params.put("acid", StarUtils.getACId(StarSDK.currentActivity));
		params.put("purchaseData", localData.purchaseData);
		params.put("signature", localData.signature);
		params.put("token", localData.token);

		new ReqTask(delegate, params, getNotifyURL("PayGoogle"), "POST").execute();
	}

	@Override
	protected void OnExcuteOtherHandler(String type, String jsonValue) {
		log("OnExcuteOtherHandler","type:"+type + ",jsonValue" + jsonValue);
		// The base handler runs first, then the types handled here. jdata is null when jsonValue
		// is empty.
		super.OnExcuteOtherHandler(type, jsonValue);

		try {
			JSONObject jdata = !TextUtils.isEmpty(jsonValue)?new JSONObject(jsonValue):null;
			// bindAccount runs a Google login that saves only openid (no token) and passes true as
			// the last login flag; a cancel sends no message.
			if(type.equals("bindAccount")){
				GoogleBridge.getInstance().doLogin(StarSDK.currentActivity, new BaseBridge.GoogleBridge_LogincallBack() {
					@Override
					public void Success(String openid, String token, String extra) {
						sharedata.SetShareData("openid", openid);
						SendLoginMessage(OK, openid, token, extra, true);
					}

					@Override
					public void Logout(String msg) {
						SendLogoutMessage(OK);
					}

					@Override
					public void Fail(String error) {
						SendLoginMessage(FAIL, null, null, error, true);
					}

					@Override
					public void Cancel() {
					}
				});
			}else if(type.equals("shareToFacebook")){
				// shareToFacebook needs jsonValue to contain "url". An http(s) URL is shared as a
				// link, and only when the dialog can show links; any other value is treated as a
				// local image file, decoded to a bitmap and shared as a photo. Read errors are
				// only printed.
				String url = jdata.optString("url");
				log("OnExcuteOtherHandler", "shareToFacebook url:"+ url);
				if(url.startsWith("https://") || url.startsWith("http://")){		//url網址
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						ShareLinkContent content = new ShareLinkContent.Builder()
												.setContentUrl(Uri.parse(url))
												.build();

						fbShareDialog.show(content);
					}
				}else{	//本機圖片
					FileInputStream fis;
					try {
						fis = new FileInputStream(url);
						Bitmap image = BitmapFactory.decodeStream(fis);
						fis.close();
						SharePhoto photo = new SharePhoto.Builder()
												.setBitmap(image)
												.build();
						SharePhotoContent content = new SharePhotoContent.Builder()
												.addPhoto(photo)
												.build();
						fbShareDialog.show(content);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void OnSubmitExtendDataHandler() {
		log("OnSubmitExtendDataHandler");

		// Saves openid and zoneid that detailPayment2 reads during purchase checks.
		sharedata.SetShareData("openid",extendInfo.openid);
		sharedata.SetShareData("zoneid",extendInfo.userServerId);
	}

	@Override
	protected void OnGetSkuDetailsHandler(String[] skusList) {
		log("OnGetSkuDetailsHandler");
		// Copies the array into an ArrayList to pass to the bridge.
		ArrayList<String> skuList = new ArrayList<>();
		skuList.addAll(Arrays.asList(skusList));

		bridge.doGetSku(StarSDK.currentActivity, skuList,new BaseBridge.GoogleBridge_GetSkucallBack(){
			@Override
			public void Success(List<JSONObject> details) {
				SendSkuDetailsMessage(OK, details);
			}
			// A SKU lookup failure sends no message to the caller.
			@Override
			public void Fail(String msg) {
			}
		} );
	}

	/**
	 * Log tags are prefixed with "StarSDK_google." followed by the method name.
	 */
	private void log(String funcName){
		Func.log("StarSDK_google."+funcName);
	}

	private void log(String funcName,String message){
		Func.log("StarSDK_google."+funcName,message);
	}

    @Override
    public String SdkPayVersion() {
        return "v3";
    }
}
