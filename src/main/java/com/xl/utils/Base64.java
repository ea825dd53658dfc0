package com.xl.utils;

/**
 * Plain Base64 (no line breaks), handed on to java.util.Base64.
 */
public class Base64 {
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
