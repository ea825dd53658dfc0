/*
 * Turns game events into calls on analytics back-ends chosen at startup. Init reads OPEN_* flags
 * from the application meta-data, creates by reflection each back-end whose flag is "1",
 * initialises them, and loads the trxq_plugin.json asset of event rules. The lifecycle methods
 * pass each call to every back-end created. SubmitExtendData and ExcuteOther look up the rules for
 * each back-end's flag and event key, then send matching events to the back-ends that have that
 * flag. Without Init the list is empty and json_data null, so nothing is sent.
 */
package com.ixvinia.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;
import com.xl.utils.Func;
import com.xl.utils.StarUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrxqAnalytics {
    public static final String ADJUST = "adjust";
    public static final String APPSFLYER = "appsflyer";
    public static final String FACEBOOK = "facebook";
    public static final String KOCHAVA = "kochava";
    public static final String REYUN = "reyun";
    public static final String FIREBASE = "firebase";
    public static final String RANGERSAPPLOG = "rangersapplog";
    public static final String IGAW = "igaw";
    public static final String NAVER = "naver";

    /**
     * Raw meta-data values, null when absent. Only a value whose text is exactly "1" turns a
     * back-end on.
     */
    private static Object OPEN_ADJUST = null;
    private static Object OPEN_APPSFLYER = null;
    private static Object OPEN_FACEBOOK = null;
    private static Object OPEN_KOCHAVA = null;
    private static Object OPEN_REYUN = null;
    private static Object OPEN_FIREBASE = null;
    private static Object OPEN_RANGERSAPPLOG = null;
    private static Object OPEN_IGAW = null;
    private static Object OPEN_NAVER = null;

    /**
     * Rule config keyed first by back-end flag, then by event key, each holding an array of rule
     * objects.
     */
    private static JSONObject json_data;

    /**
     * Back-ends in the fixed order Init creates them. Every event and lifecycle call goes through
     * them in this order.
     */
    private static List<Analytics> analyticsList = new ArrayList<Analytics>();

    public static void Init(Application application) {
        OPEN_ADJUST = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_ADJUST");
        OPEN_APPSFLYER = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_APPSFLYER");
        OPEN_FACEBOOK = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_FACEBOOK");
        OPEN_KOCHAVA = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_KOCHAVA");
        OPEN_REYUN = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_REYUN");
        OPEN_FIREBASE = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_FIREBASE");
        OPEN_RANGERSAPPLOG = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_RANGERSAPPLOG");
        OPEN_IGAW = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_IGAW");
        OPEN_NAVER = StarUtils.getObjectFromApplicationMetaData(application, "OPEN_NAVER");

        // Each back-end has its own try, so a missing class or a failed construction is printed
        // and skipped without stopping the rest.
        try {
            if (OPEN_ADJUST != null) {
                if (OPEN_ADJUST.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.adjust.AdjustAnalytics").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (OPEN_APPSFLYER != null) {
                if (OPEN_APPSFLYER.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.appsflyer.AppsFlyerAnalytics").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (OPEN_FACEBOOK != null) {
                if (OPEN_FACEBOOK.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.facebook.FacebookAnalytics").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (OPEN_KOCHAVA != null) {
                if (OPEN_KOCHAVA.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.kochava.KochavaAnalytics").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (OPEN_REYUN != null) {
                if (OPEN_REYUN.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.reyun.ReyunAnalytics").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (OPEN_FIREBASE != null) {
                if (OPEN_FIREBASE.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.firebase.TFirebaseAnalytics").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (OPEN_RANGERSAPPLOG != null) {
                if (OPEN_RANGERSAPPLOG.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.rangersapplog.RangersAppLogAnalytics").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (OPEN_IGAW != null) {
                if (OPEN_IGAW.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.igaw.IGAWAnalytics").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (OPEN_NAVER != null) {
                if (OPEN_NAVER.toString().equals("1")) {
                    analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.naver.NaverCafe").newInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back-ends are initialised only after all of them are created.
        for (int i = 0; i < analyticsList.size(); ++i) {
            analyticsList.get(i).Init(application);
        }
        // Null when the asset is missing or cannot be parsed. SubmitExtendData and ExcuteOther then
        // send nothing.
        json_data = ParseJsonFile(application);
    }

    public static void onCreate(Activity activity) {
        for (int i = 0; i < analyticsList.size(); ++i) {
            analyticsList.get(i).onCreate(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (int i = 0; i < analyticsList.size(); ++i) {
            analyticsList.get(i).onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (int i = 0; i < analyticsList.size(); ++i) {
            analyticsList.get(i).onPause(activity);
        }
    }

    /**
     * Callers check json_data for null first. An entry with "lv" fires only when _data.userLv
     * equals it, for example {"lv":"10","type":"Level10"} at userLv "10"; entries without "lv"
     * always fire.
     */
    private static void SendEvent(String analytics_flag, String eventType, StarExtendDataInfo _data, StarPayInfo _payInfo) {
        System.out.println("==============SendEvent2222222222222===========" + analytics_flag + " " + eventType);
        if (json_data.has(analytics_flag)) {
            JSONObject _json = json_data.optJSONObject(analytics_flag);
            if (_json.has(eventType)) {
                JSONArray arr = _json.optJSONArray(eventType);
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject _obj = arr.optJSONObject(i);
                    String _eventName = null;
                    if (_obj.has("lv")) {
                        String _lv = _obj.optString("lv");
                        if (_data.userLv.equals(_lv)) {
                            _eventName = _obj.optString("type");
                        }
                    } else {
                        _eventName = _obj.optString("type");
                    }

                    // Also called with a null name when "lv" did not match; StartSend drops those.
                    StartSend(analytics_flag, _eventName, _data, _payInfo);
                }
            }
        }
    }

    /**
     * Every key of an entry other than "type" must be present in jsonObject with the same string
     * form. Entry {"type":"ad","level":"3"} matches params {"level":3}, because 3.toString() is
     * "3". An entry with only "type" matches any params.
     */
    private static void SendEventJson(String analytics_flag, String eventName, JSONObject jsonObject) {
        if (json_data.has(analytics_flag)) {
            JSONObject _json = json_data.optJSONObject(analytics_flag);
            if (_json.has(eventName)) {
                JSONArray arr = _json.optJSONArray(eventName);
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject _obj = arr.optJSONObject(i);
                    boolean satisfy = true;
                    Iterator<String> iterator = _obj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!key.equals("type")) {
                            if (jsonObject.has(key)) {
                                String _obj_value = _obj.optString(key);
                                String value = jsonObject.opt(key).toString();
                                if (!_obj_value.equals(value)) {
                                    satisfy = false;
                                    break;
                                }
                            } else {
                                satisfy = false;
                                break;
                            }
                        }
                    }

                    if (satisfy) {
                        String _eventName = _obj.optString("type");
                        for(Analytics a : analyticsList){
                            if (analytics_flag.equals(a.getFlag())) {
                                // Each matching entry sends to every back-end with this flag,
                                // passing the full params text along with the entry's "type".
                                a.Send(_eventName, jsonObject.toString());
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * A null event name, from an entry that did not match, sends nothing.
     */
    private static void StartSend(String analytics_name, String eventType, StarExtendDataInfo _data, StarPayInfo _payInfo) {
        if (eventType == null)
            return;
        if (eventType.indexOf("{") != -1) {
            // Only the first "{name}" is replaced, with the public StarExtendDataInfo field of
            // that name. For example "Level_{userLv}" with userLv "5" becomes "Level_5". A null
            // field becomes "null", and an unknown field leaves the braces in place.
            String key = eventType.substring(eventType.indexOf("{") + 1, eventType.indexOf("}"));
            try {
                eventType = eventType.replace("{" + key + "}", StarExtendDataInfo.class.getField(key).get(_data) + "");

            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            }
        }
        System.out.println("SendEvent33333333333333" + analytics_name + " " + eventType);
        for (int i = 0; i < analyticsList.size(); ++i) {
            if (analytics_name.equals(analyticsList.get(i).getFlag())) {
                // The check runs after the substitution, so only a final name of exactly
                // "Purchase" goes to SendPurchase.
                if (eventType.equals(AnalyticsEvent.Purchase)) {
                    analyticsList.get(i).SendPurchase(_data, _payInfo);
                } else {
                    analyticsList.get(i).SendAuto(eventType, _data, _payInfo);
                }
            }
        }
    }

    public static void SubmitExtendData(StarExtendDataInfo _data, StarPayInfo _payInfo) {
        System.out.println("==============SendEvent====0000=======");
        if (_data == null)
            return;

        if(json_data == null)
            return;

        // _data.type is the event key looked up under each back-end's flag in the config.
        String eventType = _data.type;
        for (int i = 0; i < analyticsList.size(); ++i) {
            String analytics_flag = analyticsList.get(i).getFlag();
            SendEvent(analytics_flag, eventType, _data, _payInfo);
        }
    }

    /**
     * name must start with "Analytics.", and the segment after that prefix is the config key, so
     * "Analytics.Type_AdStart" becomes "Type_AdStart". Empty params give an empty object, so only
     * entries with nothing but "type" match. Params that are not valid JSON, or a missing config,
     * send nothing.
     */
    public static void ExcuteOther(String name, String params) {
        if (!name.startsWith("Analytics."))
            return;
        if (json_data == null)
            return;
        String[] parts = name.split("\\.");
        String functionName = parts[1];
        Func.log("TrxqAnalytics:ExcuteOther:" + functionName);
        try {
            JSONObject jsonObject = null;
            // TextUtils.isEmpty treats null and "" alike, so a call with null params, such as the
            // ad-start report, gets an empty object.
            if (!TextUtils.isEmpty(params)) {
                jsonObject = new JSONObject(params);
            } else {
                jsonObject = new JSONObject();
            }

            for (int i = 0; i < analyticsList.size(); ++i) {
                String analytics_flag = analyticsList.get(i).getFlag();
                SendEventJson(analytics_flag, functionName, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static JSONObject ParseJsonFile(Application application) {
        JSONObject data = null;
        // Any exception, from opening the asset or from parsing it, is printed and gives null
        // rather than ending Init.
        try {
            String text = StarUtils.loadTextFile(application.getAssets().open("trxq_plugin.json"));
            data = new JSONObject(text);
        } catch (Exception ex) {
            System.out.println(">>>>>>>>>>>>>>>>>>>>异常提示，不会引起闪退>>>>>>>>>>>>>>>>>>>>>>>");
            ex.printStackTrace();
        }
        return data;
    }

}
