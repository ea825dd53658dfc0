// Stand-in for the Google sign-in client: silent sign-in with this process's account, else the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The account signed in earlier in this process, else fails with status 4 (sign-in required). */
    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.account != null ? new Task<>(GoogleSignIn.account, null) : new Task<>(null, new ApiException(4));
    }

    /** The stand-in sign-in screen; see GoogleSignIn for its answer. */
    public Intent getSignInIntent() {
        GoogleSignIn.options = options;
        return new Intent(GoogleSignIn.SIGN_IN);
    }

    public void signOut() {
        GoogleSignIn.account = null;
    }
}
