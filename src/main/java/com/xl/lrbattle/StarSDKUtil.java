/*
 * Gives callers a static, string-based front end to the StarSDK singleton: each method fetches
 * StarSDK.getInstance() and forwards its arguments, so any state lives in that singleton.
 * Structured results come back as JSON text: excuteDataGet serializes a SendMsgVo and bindInfo
 * serializes a BindInfoVo, each with a fixed fallback when nothing is returned. excuteOther maps a
 * type string to an ApiOther4Client value and either calls a dedicated StarSDK method or hands the
 * raw type and JSON on to StarSDK.excuteOther.
 */
package com.xl.lrbattle;

import com.xl.data.StarSDKLoginType;
import com.xl.module.retClient.BindInfoVo;
import com.xl.module.retClient.model.Api4Client;
import com.xl.module.retClient.model.ApiOther4Client;
import com.xl.module.retClient.sendMsg.SendMsgVo;
import com.xl.utils.Func;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDKUtil 
{
	public static void init(String gameObjName){
		StarSDK.getInstance().init(gameObjName);
	}
	
	public static void getSkuDetails(String skus){
		StarSDK.getInstance().getSkuDetails(skus);
	}
	
	public static void login(){
		// The no-argument form passes StarSDKLoginType.LoginType_None rather than a concrete
		// provider.
		StarSDK.getInstance().login(StarSDKLoginType.LoginType_None);
	}
	
	public static void login(String loginType){
		StarSDK.getInstance().login(loginType);
	}
	
	public static void loginOnly(String loginType){
		StarSDK.getInstance().loginOnly(loginType);
	}
	
	public static void logout(){
		StarSDK.getInstance().logout();
	}
	
	public static void logoutOnly(){
		StarSDK.getInstance().logoutOnly();
	}
	
	public static void loginSave(){
		StarSDK.getInstance().loginSave();
	}
	
	public static void pay(String jsonStr){
		StarSDK.getInstance().pay(jsonStr);
	}
	
	public static void showFloatView(){
		StarSDK.getInstance().showFloatView();
	}
	
	public static void hideFloatView(){
		StarSDK.getInstance().hideFloatView();
	}
	
	public static void submitExtendData(String para){
		StarSDK.getInstance().submitExtendData(para);
	}
	
	public static void showExitDialog(){
		StarSDK.getInstance().showExitDialog();
	}
	
	public static void checkOrderSuccess(){
		StarSDK.getInstance().checkOrderSuccess();
	}
	
	public static String getSDKData(String key,String defaultValue){
		return StarSDK.getInstance().getSDKData(key,defaultValue);
	}
	
	public static String getChannelId(){
		return StarSDK.getInstance().getChannelId();
	}
	
	public static String getSubChannelId(){
		return StarSDK.getInstance().getSubChannelId();
	}

	public static void excuteOther(String type, String jsonValue){
		Func.log("StarSDKUtil.excuteOther", "type="+type+",jsonValue="+jsonValue);
		// The switch below works on the enum value, while the default branch still forwards the
		// original type string.
		ApiOther4Client at = ApiOther4Client.valueOf4value(type);
		switch (at) {
			case Feedback:
				StarSDK.getInstance().feedback();
				break;
			case AgreementUser:
				StarSDK.getInstance().agreementUser();
				break;
			case AgreementPrivacy:
				StarSDK.getInstance().agreementPrivacy();
				break;
			case News:
				StarSDK.getInstance().news();
				break;
			case PushList:
				StarSDK.getInstance().pushList();
				break;
			// jsonValue must hold an int "id" and a boolean "open", for example
			// {"id":3,"open":true}; malformed JSON or a missing key is logged and pushSet is not
			// called.
			case PustSet: {
					try {
						JSONObject obj = new JSONObject(jsonValue);
						int id = obj.getInt("id");
						boolean open = obj.getBoolean("open");
						StarSDK.getInstance().pushSet(id, open);
					} catch (JSONException e) {
						e.printStackTrace();
						Func.log("StarSDKUtil.excuteOther.PustSet", e.getMessage());
					}
				}
				break;
			// jsonValue must hold a string "loginType"; if it is absent or the JSON is malformed,
			// the error is logged and revoke is not called.
			case Revoke: {
					try {
						JSONObject obj = new JSONObject(jsonValue);
						String loginType = obj.getString("loginType");
						StarSDK.getInstance().revoke(loginType);
					} catch (JSONException e) {
						e.printStackTrace();
						Func.log("StarSDKUtil.excuteOther.Revoke", e.getMessage());
					}
				}
				break;
			// Every other enum value forwards the unchanged type and jsonValue, so
			// StarSDK.excuteOther decides how to handle it.
			default:
				Func.log("StarSDKUtil.excuteOther", "default");
				StarSDK.getInstance().excuteOther(type, jsonValue);
				break;
		}
	}
	
	public static String excuteDataGet(int apiId, String _data){
		// Starts empty so a null SendMsgVo returns "" rather than null.
		String msg = "";
		SendMsgVo sendMsgVo = StarSDK.getInstance().excuteDataGet(Api4Client.valueOf(apiId), _data);
		if(sendMsgVo != null)
		{
			JSONObject jobj = sendMsgVo.toJobj();
			msg = jobj.toString();
		}
		Func.log("StarSDKUtil.excuteDataGet", "msg:" + msg);
		return msg;
	}
	
	/**
	 * 查询绑定信息
	 */
	public static String bindInfo(){
		BindInfoVo vo = StarSDK.getInstance().bindInfo();
		if(vo != null){
			// The BindInfoVo map becomes a JSON object through JSONObject's Map constructor.
			JSONObject obj = new JSONObject(vo.toMap());
			return obj.toString();
		} else{
			// With no bind info the caller still gets parseable JSON that has a "binds" key
			// holding an empty array.
			return "{\"binds\":[]}";
		}
	}
	
	/**
	 * 绑定账号
	 */
	public static void bindConnect(String jsonStr){
		StarSDK.getInstance().bindConnect(jsonStr);
	}

	public static void firstMainUI4Login() {
		StarSDK.getInstance().firstMainUI4Login();
	}

	public static void firstMainUI4Login(int updateTime) {
		StarSDK.getInstance().firstMainUI4Login(updateTime);
	}
}
