// Stand-in for Facebook's AccessToken: the current token, set by the stand-in login.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expires;

    /** expires: time in ms after which the token is expired. */
    public AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Tests may set one, e.g. an expired token. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expires;
    }
}
