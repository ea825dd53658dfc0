/*
 * Static helpers. beanTojson turns a bean's getters into JSON text by reflection, while MD5 and
 * getFileHash digest a string or a stream with MD5 and share toHex for the lower-case hex result.
 */
package com.xl.utils;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;

public class FuncData {
    /**
     * Each public no-argument getter gives one key: getOpenid() becomes "openid".
     */
    public static String beanTojson(Object bean) throws Exception {
        JSONObject json = new JSONObject();
        for (Method m : bean.getClass().getMethods()) {
            String name = m.getName();
            // getClass is skipped because every object has it; getMethods also returns inherited
            // public getters.
            if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                    && m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())) {
                // A getter that returns null adds no key, because JSONObject.put with a null value
                // removes the key.
                json.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), m.invoke(bean));
            }
        }
        return json.toString();
    }

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String MD5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives an empty string instead of an exception.
            return "";
        }
    }

    public static String getFileHash(InputStream in) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            md.update(buf, 0, n);
        }
        // Closes the caller's stream once it has been read to the end.
        in.close();
        return toHex(md.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff stops a negative byte from sign-extending, so each byte gives exactly two
            // digits: -1 gives "ff", 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
