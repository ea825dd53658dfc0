/*
 * Bridges calls from the Unity game to a platform-specific subclass and reports results back to
 * one Unity game object as JSON through UnityPlayer.UnitySendMessage. getInstance builds the
 * singleton by reflection from the Star_PlatformType meta-data, so currentActivity must be set
 * before the first call. Most public entry points log, check mIsInit where needed, and post the
 * matching protected On...Handler onto the UI thread. Subclasses override those handlers and
 * answer through the Send... methods. Initialization sets mIsInit in SendInitMessage, which
 * replays a login requested earlier; InitSuccess then marks the instance awake and runs the
 * registered AwakeListeners.
 */
package com.xl.lrbattle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.TrxqAnalytics;
import com.unity3d.player.UnityPlayer;
import com.xl.activity.UnityPlayerActivity;
import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;
import com.xl.data.StarSDKLoginType;
import com.xl.module.retClient.BindInfoVo;
import com.xl.module.retClient.model.Api4Client;
import com.xl.module.retClient.model.ApiOther4Client;
import com.xl.module.retClient.model.CodeStar;
import com.xl.module.retClient.model.msg.CanLogoutMsg;
import com.xl.module.retClient.sendMsg.ISendMsgVo;
import com.xl.module.retClient.sendMsg.SendMsgVo;
import com.xl.utils.Func;
import com.xl.utils.GameInterFace;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK implements ISDK {
	
	/**
	 * Callback for the end of initialization. InitSuccess runs every listener in the list at that
	 * moment, so one added afterwards waits for a later InitSuccess.
	 */
	public interface AwakeListener {
		public abstract void run();
	}
	
	/**
	 * Result codes sent to Unity under "code". OK is the only value SendLoginMessage and
	 * SendLogoutMessage treat as success; the default login handlers answer with
	 * LOGIN_WITHOUT_SDK.
	 */
	public static final String FAIL = "-1";
	public static final String LOGIN_WITHOUT_SDK = "-2";
	public static final String CANCEL = "-3";
	public static final String LOGIN_DIALOG = "-4";
	public static final String OK = "0";
	
	/**
	 * Must be non-null before getInstance, init and every entry that posts to the UI thread. Its
	 * class also decides whether any message reaches Unity, since each Send... method checks for
	 * UnityPlayerActivity.
	 */
	public static Activity currentActivity;
	
	/**
	 * Target of every UnitySendMessage call. init replaces it with the param's ObserverGameObject,
	 * and optString gives "" when that key is absent.
	 */
	public static String ObserverGameObject = "DragonStarSDK";
	/**
	 * init overwrites this from the Star_IP meta-data and builds NotifyURL and SDKURL from it, so
	 * both URLs stay null until init has run.
	 */
	public static String IP = "203.0.113.10";
	public static String NotifyURL;
	public static String SDKURL;
	public static String GameName = "";

	protected boolean mIsInit;
	protected boolean mIsLogin;
	/**
	 * Remembers a login request made before init finished. SendInitMessage replays it, and a
	 * non-login-only SendLoginMessage clears it.
	 */
	protected boolean mCallLogin;
	protected List<AwakeListener> mAwakeListeners;
	/**
	 * Set to true by InitSuccess and never reset in this class.
	 */
	protected boolean mAwake;
	/***
	 * 支付所需参数
	 */
	public StarPayInfo payInfo;
	/***
	 * 额外扩展数据
	 */
	public StarExtendDataInfo extendInfo;
	
	private static StarSDK _instance;
	/**
	 * Builds the class name from the meta-data value; for a value "abc" it loads
	 * com.xl.lrbattle.abc.StarSDK_abc. If reflection fails, the exception is only printed, null is
	 * returned, and the next call tries again.
	 */
	public static StarSDK getInstance() {
		if(_instance == null){
			//读取动态平台类型
			String classPackage = "com.xl.lrbattle";
			String subClass = StarUtils.getObjectFromApplicationMetaData(currentActivity, "Star_PlatformType").toString();
			try {
				_instance = (StarSDK)(Class.forName(classPackage+"."+subClass+".StarSDK_"+subClass)).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}
	
	public boolean isInit() {
		return mIsInit;
	}
	public boolean isLogin() {
		return mIsLogin;
	}
	public boolean CallLogin() {
		return mCallLogin;
	}
	
	public StarSDK() {
		mIsInit = false;
		mIsLogin = false;
		mCallLogin = false;

		mAwakeListeners = new ArrayList<StarSDK.AwakeListener>();
		mAwake = false;
		payInfo = new StarPayInfo();
		extendInfo = new StarExtendDataInfo();
	}
	
	public void addAwakeListener(AwakeListener l) {
		mAwakeListeners.add(l);
	}
	
	/**
	 * Removes only the first entry identical (==) to l. The break right after remove stops the
	 * iteration, which would otherwise throw ConcurrentModificationException.
	 */
	public void removeAwakeListener(AwakeListener l) {
		for (AwakeListener item : mAwakeListeners) {
			if (item == l){
				mAwakeListeners.remove(item);
				break;
			}
		}
	}
	
	public boolean awake() {
		return mAwake;
	}
	
	public final void init(final String param) {
		log("init", param);
		// A parse failure is caught so the UI-thread part below still runs. IP, the URLs,
		// ObserverGameObject and GameName then keep their previous values.
		try {
			JSONObject paramObj = new JSONObject(param);
			Context context = currentActivity.getApplicationContext();
			IP = StarUtils.getMeta(context, "Star_IP");
			NotifyURL = "https://"+IP+"/auth/sdk/";
			SDKURL = "https://"+IP+"/auth/amfphp/Services/Star.php";
			ObserverGameObject = paramObj.optString("ObserverGameObject");
			GameName = StarUtils.getGameName(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// OnInitHandler runs only while mIsInit is false, but endInit runs on every call, so a
		// repeated init resends the init callback and reruns the listeners.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mIsInit) {
					OnInitHandler();
					
				}
				endInit();
			}
		});
	}
	
	/**
	 * The base runs InitSuccess right after OnInitHandler; overriding this changes when that
	 * happens.
	 */
	protected void endInit() {
		InitSuccess();
	}
	
	public final void login() {
		log("login");
		login(StarSDKLoginType.LoginType_None);
	}
	
	/**
	 * logintype is stored and mCallLogin is set before the init check. A call made before init is
	 * therefore not lost: SendInitMessage(OK) calls login(logintype) again.
	 */
	public final void login(final String type) {
		log("login", type);
		logintype = type;
	
		mCallLogin = true;
		if (!mIsInit) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnLoginHandlerByType(type);
			}
		});
		
	}

	/**
	 * Unlike login, this skips the mIsInit check and leaves mCallLogin alone. The base handler
	 * still reports through the ordinary login callback.
	 */
	public void loginOnly(final String loginType) {
		log("loginOnly", loginType);
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnLoginOnly(loginType);
			}
		});
	}
	
	/**
	 * logout and logoutOnly differ only in unity4sdkType, which the default handlers set to pick
	 * the callback name in SendLogoutMessage.
	 */
	public final void logout() {
		log("logout");
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnLogoutHandler();
			}
		});
		
	}
	public void logoutOnly() {
		log("logoutOnly");
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnLogoutOnly();
			}
		});
	}
	public void loginSave() {
		log("loginSave");
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnLoginSave();
			}
		});
	}

	/**
	 * The ids arrive as one comma-separated string; "a,b" becomes {"a","b"}.
	 */
	public final void getSkuDetails(final String skuids) {
		log("getSkuDetails", skuids);
		if (!mIsInit) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnGetSkuDetailsHandler(skuids.split(","));
			}
		});
		
	}

	public final void pay(String param) {
		log("pay", param);
		if (!mIsInit) {
			return;
		}
		// On a JSON error payInfo keeps its earlier data, and OnPayHandler still runs with it.
		try {
			payInfo.SetData(new JSONObject(param));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				OnPayHandler();
			}
		});
		
	}

	public final void showFloatView() {
		log("showFloatView");
		currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				OnShowFloatViewHandler();
			}
		});
	}

	public final void hideFloatView() {
		log("hideFloatView");
		currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				OnHideFloatViewHandler();
			}
		});
	}

	public final void submitExtendData(String jsonString) {
		log("submitExtendData", jsonString);
		if (!mIsInit) {
			return;
		}
		// As in pay, a parse error leaves extendInfo unchanged. The handlers below still run, and
		// the analytics call also receives the current payInfo.
		try {
			extendInfo.SetData(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				TrxqAdvertising.SubmitExtendData(extendInfo);
				TrxqAnalytics.SubmitExtendData(extendInfo,payInfo);
				OnSubmitExtendDataHandler();
			}
		});
	}

	public final void showExitDialog() {
		log("showExitDialog");
		currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				OnShowExitDialogHandler();
			}
		});
	}

	public final void checkOrderSuccess() {
		log("checkOrderSuccess");
		currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				OnCheckOrderSuccessHandler();
			}
		});
	}

	
	public final void excuteOther(final String excuteType,final String jsonValue) {
		log("excuteOther", excuteType+","+jsonValue);
		currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				OnExcuteOtherHandler(excuteType, jsonValue);
			}
		});
	}
	
	/**
	 * Only CanLogout is answered; every other api returns null.
	 */
	public SendMsgVo excuteDataGet(Api4Client api, String extra) {
		switch (api) {
		case CanLogout:
			return canLogout();
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Unlike most entry points, this runs on the caller's thread and returns the handler's answer
	 * directly.
	 */
	public final String getSDKData(String paramKey, String json) {
		log("getSDKData",paramKey+","+json);
		return OnGetSDKDataHandler(paramKey, json);
	}
	
	public final String getChannelId() {
		String result = OnGetChannelIdHandler();
		log("getChannelId",result);
		return result;
	}
	public final String getSubChannelId() {
		String result = OnGetSubChannelIdHandler();
		log("getSubChannelId",result);
		return result;
	}
	
	/**
	 * Builds a Success reply whose open flag comes from the Star_CanLogout meta-data. If
	 * serialising the flag fails, the reply is still returned, without a message.
	 */
	public SendMsgVo canLogout() {
		log("canLogout");
    	SendMsgVo sendMsg = new SendMsgVo();
    	sendMsg.setApi(Api4Client.CanLogout);
		sendMsg.setCode(CodeStar.Success);
		CanLogoutMsg canLogoutMsg = new CanLogoutMsg();
		Object obj = StarUtils.getObjectFromApplicationMetaData(currentActivity, "Star_CanLogout");
		// Only a String equal to "0" gives 0. A missing value, or one of another type such as
		// Integer 0, gives 1.
		int isOpen = (obj!=null && obj.equals("0"))?0:1;
		canLogoutMsg.setOpen(isOpen);
		try {
			sendMsg.setMsg(Func.beanTojson(canLogoutMsg));
		} catch (Exception e) {
			log("canLogout err");
			e.printStackTrace();
		}
		return sendMsg;
	}
	
	protected void OnInitHandler() {
		SendInitMessage(OK);
	}

	
	protected boolean OnIsLoginHandler() {
		return mIsLogin;
	}
	
	/**
	 * The default has no SDK login screen and reports LOGIN_WITHOUT_SDK. That sets mIsLogin to
	 * false and clears mCallLogin.
	 */
	protected void OnLoginHandlerByType(String type) {
		//默认无SDK登录界面
		SendLoginMessage(LOGIN_WITHOUT_SDK,"","","");
	}
	
	protected void OnLoginOnly(String loginType) {
		SendLoginMessage(LOGIN_WITHOUT_SDK, "", "", "");
	}
	protected void OnLogoutHandler() {
		unity4sdkType = 1;
		SendLogoutMessage(OK);
	}
	protected void OnLogoutOnly() {
		unity4sdkType = 2;
		SendLogoutMessage(OK);
	}
	protected void OnLoginSave() {
		sendLoginSaveMessage();
	}
	
	protected void OnGetSkuDetailsHandler(String [] skuids) {
		SendSkuDetailsMessage(OK, null);
	}
	
	protected void OnPayHandler() {
		
	}

	protected void OnShowFloatViewHandler() {
		
		
	}

	protected void OnHideFloatViewHandler() {
		
		
	}

	protected void OnSubmitExtendDataHandler() {
		
		
	}

	/**
	 * Choosing the dialog's confirming button leads to finishGame, which ends the process.
	 */
	protected void OnShowExitDialogHandler() {
		StarUtils.ShowExitDialog(StarSDK.currentActivity, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishGame();
			}
		});
		
	}

	
	protected void OnCheckOrderSuccessHandler() {
		
	}

	protected void OnExcuteOtherHandler(String excuteType,String jsonValue) {
		TrxqAnalytics.ExcuteOther(excuteType,jsonValue);
		TrxqAdvertising.ExcuteOther(excuteType, jsonValue);
	}
	
	
	protected String OnGetSDKDataHandler(String paramKey, String json) {
		return "";
	}
	
	/**
	 * Default channel ids come straight from application meta-data.
	 */
	protected String OnGetChannelIdHandler() {
		return StarUtils.getObjectFromApplicationMetaData(currentActivity,"Star_ChannelId").toString();
	}

	protected String OnGetSubChannelIdHandler() {
		return StarUtils.getObjectFromApplicationMetaData(currentActivity,"Star_SubChannelId").toString();
	}
	
	
	/**
	 * Sends an order request to SDKURL, so init must have set that URL first. The extra text is
	 * URL-encoded as UTF-8 before it goes into the parameters, and the result is handed to the
	 * delegate.
	 */
	public void GenOrder(ReqTask.Delegate delegate, String extra) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("api", "SDK.genOrder");
			params.put("AC_ID", StarUtils.getACId(currentActivity));
			params.put("extra", URLEncoder.encode(extra, "utf-8"));
			params.put("sdkVersion", SdkLoginVersion());
			params.put("device", "Android");
			ReqTask task = new ReqTask(delegate, params, SDKURL, "POST");
			task.execute();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}	
	
	public String SdkLoginVersion(){
		return "v1";
	}
	
	public String SdkPayVersion(){
		return "v1";
	}
	
	/**
	 * Reports acid, platform type, game name and SDK version to Unity. mAwake and the listeners
	 * run only after the JSON is built, so a JSONException skips both.
	 */
	public void InitSuccess() {
		try {
			JSONObject json = new JSONObject();
			json.put("code", OK);
			json.put("acid", StarUtils.getACId(currentActivity));
			json.put("isShowSDKLogin", StarUtils.isShowSDKLogin(currentActivity));
			json.put("platformType", StarUtils.getPlatformType(currentActivity));
			json.put("gameName", GameName);
			json.put("sdkVersion", SdkLoginVersion());
			log("InitSuccess",json.toString());
			if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_INIT_CALLBACK, json.toString());
			}
			mAwake = true;
			for (AwakeListener l : mAwakeListeners) {
				l.run();
			}
		} catch (JSONException e) {
			log("InitSuccess", "err");
			e.printStackTrace();
		}
	}
	
	/**
	 * A code other than OK does nothing. mIsInit then stays false, and login, pay, getSkuDetails
	 * and submitExtendData keep returning early.
	 */
	public void SendInitMessage(String code) {
		if (OK.equals(code)) {
			mIsInit = true;
			log("SendInitMessage", mCallLogin?"true":"false");
			if (CallLogin()) {
				login(logintype);
			}
		}
	}

	public void SendLoginMessage(String code, String userId, String userToken, String msg) {
		SendLoginMessage(code, userId, userToken, msg, false);
	}
	
	public void SendLoginMessage(String code, String userId, String userToken, String msg, boolean isBind) {
		SendLoginMessage(code, userId, userToken, msg, isBind, false);
	}
	protected String logintype = "";
	/**
	 * With isLoginOnly false, this updates mIsLogin and clears mCallLogin. With it true, both are
	 * left alone and the JSON is kept in loginOnlyData, but only when the activity is a
	 * UnityPlayerActivity. A success carries uid, sessionkey and logintype; a failure carries msg
	 * when one is given.
	 */
	public void SendLoginMessage(String code, String userId, String userToken, String msg, boolean isBind, boolean isLoginOnly) {
		log("SendLoginMessage",code+" "+userId+" "+userToken+" "+msg+" "+isBind+" "+isLoginOnly);
		if (!isLoginOnly) {
			mIsLogin = code.equals(OK);
			mCallLogin = false;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("isBind", isBind);
			if (code.equals(OK)) {
				json.put("uid", userId);
				json.put("sessionkey", userToken);
				json.put("logintype", logintype);
			} else {
				if (msg != null) {
					json.put("msg", msg);
				}
			}
			if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
				if (!isLoginOnly) {
					log("SendLoginMessage", "STARSDK_LOGIN_CALLBACK");
					UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGIN_CALLBACK, json.toString());
				}else {
					loginOnlyData = json;
					log("SendLoginMessage", "STARSDK_LOGIN_ONLY_CALLBACK");
					UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGIN_ONLY_CALLBACK, json.toString());
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	protected JSONObject loginOnlyData;
	/**
	 * Resends the last login-only result; before one has reached Unity, loginOnlyData is null and
	 * FAIL is sent.
	 */
	public void sendLoginSaveMessage() {
		log("sendLoginSaveMessage");
		UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGIN_SAVE_CALLBACK,
				loginOnlyData != null ? loginOnlyData.toString() : "{\"code\":\"" + FAIL + "\"}");
	}
	/**
	 * unity4sdkType 1 selects the logout callback, and any other value selects the logout-only
	 * one. A non-OK code leaves mIsLogin unchanged.
	 */
	public void SendLogoutMessage(String code) {
        log("SendLogoutMessage","code:"+code+",logoutWay:"+unity4sdkType);
		if (code.equals(OK)) {
			mIsLogin = false;
		}
		try {
			JSONObject json = new JSONObject()
					.put("code", code);
			if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
				String callbackName = GameInterFace.STARSDK_LOGOUT_CALLBACK;
				if (unity4sdkType != 1) {
					callbackName = GameInterFace.STARSDK_LOGOUT_ONLY_CALLBACK;
				}
				UnityPlayer.UnitySendMessage(ObserverGameObject, callbackName, json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends to a literal callback name instead of a GameInterFace constant, always with an empty
	 * msg.
	 */
	public void SendAccountSwitch(String code) {
        log("SendAccountSwitch", code);
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("msg", "");
			if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, "StarSDKAccountSwitchCallBack", json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The list's toString is parsed back into a JSONArray; two objects print as "[{...},{...}]"
	 * and become a two-element array. With null details, an empty object {} is sent rather than an
	 * array.
	 */
	public void SendSkuDetailsMessage(String code, List<JSONObject> details) {
        log("SendSkuDetailsMessage", details!=null?details.toString():"null");
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.putOpt("details", details!=null?new JSONArray(details.toString()):new JSONObject());
			log("SendSkuDetailsMessage", json.toString());
			if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_SKUDETAILS_CALLBACK, json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void SendPayMessage(String code, String msg) {
		log("SendPayMessage", code+","+msg);
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			if (msg != null) {
				json.put("msg", msg);
			}
			if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_PAY_CALLBACK, json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void SendPayCancelMessage(String code) {
		log("SendPayCancelMessage", code);
		try {
			JSONObject json = new JSONObject()
					.put("code", code);
			if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_PAYCANCEL_CALLBACK, json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The exit callback carries an empty string as its payload.
	 */
	public void SendDoExitMessage() {
		log("SendDoExitMessage");
		if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
			UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_DOEXIT_CALLBACK, "");
		}
	}
	
	public void SendCheckOrderMessage(String code) {
		SendCheckOrderMessage(code, null);
	}
	
	public void SendCheckOrderMessage(String code, String msg) {
		log("SendCheckOrderMessage", "code:"+code+",msg:"+msg);
		try {
			JSONObject json = new JSONObject()
					.put("code", code);
			if (msg != null) {
				json.put("msg", msg);
			}
			if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_CHECKORDER_CALLBACK, json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Generic sender; the two overloads below serialise their value with toJobj and send it to
	 * "StarSDKCallBacks".
	 */
	public void SendMessage(String method, String text) {
		log("SendMessage", method+","+text);
		if (UnityPlayerActivity.class.isAssignableFrom(currentActivity.getClass())) {
			UnityPlayer.UnitySendMessage(ObserverGameObject, method, text);
		}
	}
	
	public void SendMessage(SendMsgVo sendMsg) {
		SendMessage("StarSDKCallBacks", sendMsg.toJobj().toString());
	}
	
	public void SendMessage(ISendMsgVo sendMsg) {
		SendMessage("StarSDKCallBacks", sendMsg.toJobj().toString());
	}
	/**
	 * Subclasses that call SendLogoutMessage directly get whichever value the last default handler
	 * set.
	 */
	protected int unity4sdkType=1;//1:logout 2:logoutOnly
	/**
	 * With platform type P, AC id 7 and orderType X, the result is NotifyURL + "P/7/X/v1", because
	 * the default SdkPayVersion is "v1".
	 */
	public String getNotifyURL(String orderType) {
		return NotifyURL+StarUtils.getPlatformType(currentActivity)+"/"+StarUtils.getACId(currentActivity)+"/"+orderType+"/"+SdkPayVersion();
	}

	/**
	 * Submits a Type_Quit analytics event, then after 1000 ms finishes the activity and ends the
	 * process with System.exit(0). The no-argument Handler binds to the calling thread's Looper,
	 * so this must run on a thread that has one, such as the UI thread from the dialog click.
	 */
	public void finishGame(){
			StarExtendDataInfo exDataInfo = new StarExtendDataInfo();
			exDataInfo.type = "Type_Quit";
			TrxqAnalytics.SubmitExtendData(exDataInfo,null);
			new Handler().postDelayed(new Runnable() {  
			    public void run() {  
			        if (currentActivity != null) {
						currentActivity.finish();
					}
			        
					System.exit(0);  
			    }  
			}, 1000);  
		
    }
	
	/**
	 * Hooks with empty default bodies, so a platform subclass overrides only the ones it supports.
	 */
	protected void firstMainUI4Login() {}
	protected void firstMainUI4Login(int index) {}
	protected void agreementUser() {}
	protected void agreementPrivacy() {}
	protected void news() {}
	protected void feedback() {}
	protected void pushList() {}
	protected void pushSet(int index, boolean on) {}
	protected void bindConnect(String bindWay) {}
	/**
	 * The default answers a revoke with code 0 and the Revoke api value on the shared callbacks
	 * channel, without using sdkid.
	 */
	protected void revoke(String sdkid) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("code",0);
			obj.put("api",ApiOther4Client.Revoke.getValue());
			
			SendMessage(GameInterFace.STARSDK_CALLBACKS, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null means the platform gives no bind information by default.
	 */
	protected BindInfoVo bindInfo() {
		return null;
	}

	/**
	 * Prefixes every log tag with "StarSDK." so the entries of this class can be grouped.
	 */
	private void log(String funcName) {
		Func.log("StarSDK." + funcName);
	}
	private void log(String funcName, String message) {
		Func.log("StarSDK." + funcName, message);
	}
}
