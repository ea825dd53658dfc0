// Stand-in for Google sign-in's status codes: the one the sign-in screen gives when cancelled.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
