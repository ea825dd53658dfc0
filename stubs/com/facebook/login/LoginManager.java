// Stand-in for Facebook's LoginManager: logs in through the stand-in login screen.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;

import java.util.Collection;

/**
 * The login screen is an Intent with action "stub.facebook.LOGIN", request code LOGIN_REQUEST.
 * The player logs in by answering RESULT_OK with extras "id" and "name", or cancels with
 * RESULT_CANCELED. A login sets a new token "fbtoken.<id>.<n>" (n counts logins), valid for a day,
 * and the profile, then calls onSuccess.
 */
public class LoginManager {
    public static final String LOGIN = "stub.facebook.LOGIN";
    public static final int LOGIN_REQUEST = 7101;
    private static final LoginManager instance = new LoginManager();
    private static int logins = 0;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(LOGIN_REQUEST, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String id = data.getStringExtra("id");
                AccessToken.setCurrentAccessToken(new AccessToken("fbtoken." + id + "." + (++logins), System.currentTimeMillis() + 86400000L));
                Profile.setCurrentProfile(new Profile(id, data.getStringExtra("name")));
                callback.onSuccess(new LoginResult());
            }
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.unregister(LOGIN_REQUEST);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(LOGIN), LOGIN_REQUEST);
    }

    /** onCompleted with the current token when it is unexpired, else onFailure. */
    public void retrieveLoginStatus(Context context, LoginStatusCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            callback.onCompleted(token);
        } else {
            callback.onFailure();
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
