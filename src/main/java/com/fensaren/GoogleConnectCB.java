/*
 * Holds the Google Sign-In client and the caller's login callback in one shared instance. init
 * builds the client from the "web_client_id" application meta-data. login tries silent sign-in
 * first and otherwise starts the interactive screen with RC_SIGN_IN, whose result must be passed
 * into onActivityResult. Both paths end in signIn, which turns the finished task into Success,
 * Fail or Cancel on the callback stored by setLoginData, so setLoginData should run before login.
 */
package com.fensaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.xl.utils.StarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleConnectCB {

    private static GoogleConnectCB _instance = null;
    public GoogleSignInClient mGoogleSignInClient;
    private GoogleBridge.GoogleBridge_LogincallBack callback;
    /**
     * Request code that tags the interactive sign-in intent; onActivityResult ignores any other
     * code.
     */
    public final static int RC_SIGN_IN = 9001;

    public static GoogleConnectCB getInstance() {
        if(_instance == null){
            _instance = new GoogleConnectCB();
        }
        return _instance;
    }

    /**
     * Requests an ID token for the given web client id, plus the email. The meta-data value must
     * exist, because toString is called on it directly.
     */
    public void init(Context context){
        String  web_client_id = StarUtils.getObjectFromApplicationMetaData(context, "web_client_id").toString();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(web_client_id)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);

    }

    /**
     * The activity is needed to launch the sign-in screen for a result, and the client is built
     * here if init was never called.
     */
    public void login(Activity context){
        if(mGoogleSignInClient == null) {
            init(context);
        }

        Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();

        // getResult throws both when the silent task failed and when it has not finished yet.
        // Either case falls back to the interactive screen, so a slow silent sign-in also shows
        // the chooser.
        try {
            task.getResult(ApiException.class);
            signIn(task);
        } catch (Exception apiException) {
            // Silent sign-in not available, fall back to the interactive sign-in screen
            context.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }


    }

    /**
     * Clears the signed-in account only when a client exists, and no callback is told about the
     * logout.
     */
    public void logout(){
        if(mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut();
        }
    }

    /**
     * Replaces any earlier callback; signIn reads this field when the result arrives.
     */
    public void setLoginData(GoogleBridge.GoogleBridge_LogincallBack callback){
        this.callback = callback;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("robin", "onActivityResult:" + requestCode);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            signIn(task);
        }
    }

    /**
     * A null account reports Fail. An ApiException reports Cancel when the user closed the
     * sign-in screen, and Fail with its status code otherwise.
     */
    private void signIn(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if(account != null) {
                Log.i("robin", "用户名是:" + account.getDisplayName());
                Log.i("robin","用户email是:" +account.getEmail());
                Log.i("robin","用户头像是:" + account.getPhotoUrl());
                Log.i("robin","用户Id是:" + account.getId());
                JSONObject r = new JSONObject();
                try {
                    r.put("userName", account.getDisplayName());
                    r.put("email", account.getEmail());
                    r.put("photoURL", account.getPhotoUrl());
                    r.put("userId", account.getId());
                    r.put("token", account.getIdToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null token becomes an empty string, so Success never receives a null token.
                String idToken = account.getIdToken();
                if(callback != null) {
                    callback.Success(account.getId(), (idToken==null)?"":idToken, "login success");
                }
            }else{
                if(callback != null) {
                    callback.Fail("login fail");
                }
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
            // Without a stored callback the failure is only printed.
            if (callback != null) {
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    callback.Cancel();
                } else {
                    callback.Fail("login fail:" + e.getStatusCode());
                }
            }
        }
    }

}
