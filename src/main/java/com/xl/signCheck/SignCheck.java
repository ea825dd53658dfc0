package com.xl.signCheck;

import android.content.Context;

import com.xl.utils.Func;

public class SignCheck {
    /**
     * Writes the APK path and the key computed from it to the log.
     */
    public static void sendLog(Context context, String apkPath, String key) {
        Func.log("SignCheck", "apk:" + apkPath + ",key:" + key);
    }
}
