package com.xl.utils;

/**
 * Plain Base64 (no line breaks), handed on to android.util.Base64 (API level 8 and up).
 */
public class Base64 {
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
