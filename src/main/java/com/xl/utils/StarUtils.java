/*
 * Static helpers for the app: reading application meta-data as strings, the app label, an exit
 * confirmation dialog, reading a stream as UTF-8 text, and finding an entry name inside a zip
 * file. Each meta-data reader goes through one lookup that queries the package manager on every
 * call.
 */
package com.xl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StarUtils {
    /**
     * The application meta-data value as a String, or null when absent. The packager stores a
     * value such as "1" as a number, so callers comparing with a String still match.
     */
    public static Object getObjectFromApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // toString turns a stored Integer 1 into "1", which is what lets getMeta cast the
            // result to String.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMeta(Context context, String key) {
        return (String) getObjectFromApplicationMetaData(context, key);
    }

    public static String getACId(Context context) {
        return getMeta(context, "Star_ACID");
    }

    public static String getPlatformType(Context context) {
        return getMeta(context, "Star_PlatformType");
    }

    public static boolean isShowSDKLogin(Context context) {
        // Only the exact string "1" counts; an absent key gives null and so false.
        return "1".equals(getMeta(context, "Star_ShowSDKLogin"));
    }

    public static String getGameName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Asks before leaving the game; only the confirm button calls the listener.
     */
    public static void ShowExitDialog(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static String loadTextFile(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads 4 KB chunks until read reports end of stream, then closes the input stream the
        // caller passed in.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The name of the first entry in folder with the extension inside the zip, or "" when none.
     */
    public static String GetFileName(String zipPath, String folder, String extension) {
        // The try-with-resources closes the zip on every path, including the early return. A zip
        // that can't be opened ends in the catch and gives "".
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // With folder "assets" and extension ".json", "assets/a.json" gives "a.json"; a
                // nested "assets/sub/b.json" also matches and gives "sub/b.json".
                if (name.startsWith(folder + "/") && name.endsWith(extension)) {
                    return name.substring(folder.length() + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
