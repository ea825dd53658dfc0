/*
 * String values naming how the player signed in: none, Google or Facebook.
 */
package com.xl.data;

public class StarSDKLoginType {
    public static final String LoginType_None = "none";
    public static final String LoginType_Google = "google";
    public static final String LoginType_Facebook = "facebook";
}
