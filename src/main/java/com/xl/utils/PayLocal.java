package com.xl.utils;

import android.content.Context;

import com.xl.lrbattle.google.GooglePayLocalData;

import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Keeps each order in a file of the app's private storage before it is paid.
 */
public class PayLocal {
    /**
     * Writes the order to "pay_<cporderid>.json" and hands the delegate the record's JSON: it
     * holds "payid" (the cporderid) when the file was written, and none when the write failed.
     */
    public static void saveFile(Context context, GooglePayLocalData localData, ReqTask.Delegate delegate) {
        JSONObject record = localData.toJson();
        try {
            // A null cporderid puts no payid.
            record.put("payid", localData.cporderid);
            FileOutputStream out = context.openFileOutput("pay_" + localData.cporderid + ".json", Context.MODE_PRIVATE);
            out.write(record.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Func.log("PayLocal", "saveFile failed: " + e);
            record.remove("payid");
        }
        delegate.execute(record.toString());
    }
}
