// Stand-in for Google sign-in: one account per process, signed in through the stand-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * The sign-in screen is an Intent with action "stub.google.SIGN_IN". The player signs in by
 * answering RESULT_OK with extras "id", "name", "email", or cancels with RESULT_CANCELED (no data,
 * or data without "id"). The ID token, when the options asked for one, is
 * "idtoken." + clientId + "." + id.
 */
public class GoogleSignIn {
    public static final String SIGN_IN = "stub.google.SIGN_IN";
    /** The signed-in account, null when none; tests may reset it. */
    public static GoogleSignInAccount account;
    static GoogleSignInOptions options;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** Signs in with the screen's answer, or fails with status 12501 when it was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        String id = data.getStringExtra("id");
        String idToken = options != null && options.clientId != null ? "idtoken." + options.clientId + "." + id : null;
        account = new GoogleSignInAccount(id, data.getStringExtra("name"), data.getStringExtra("email"), idToken);
        return new Task<>(account, null);
    }
}
