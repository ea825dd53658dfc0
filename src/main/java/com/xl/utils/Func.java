package com.xl.utils;

import android.util.Log;

/**
 * Logging under the "StarSDK" tag, and a bean's getters as JSON text.
 */
public class Func {
    private static final String TAG = "StarSDK";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ":" + msg);
    }

    public static String beanTojson(Object bean) throws Exception {
        return FuncData.beanTojson(bean);
    }
}
