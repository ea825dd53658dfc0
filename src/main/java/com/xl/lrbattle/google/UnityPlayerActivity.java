/*
 * Hosts the Unity player for the Google build, wiring the shared SDK singleton to the Google
 * bridge, Facebook login and share callbacks, and optional Firebase auth. onCreate must run first:
 * it casts the SDK instance and installs the bridge. Only when the SDK reports Facebook present
 * does it create the CallbackManager, which onActivityResult later forwards results to and
 * onDestroy unregisters. A successful bridge initialization and every onResume both call
 * doCheckOrderSuccessHandler(null). Firebase use is gated by the OPEN_FIREBASE manifest metadata,
 * which is read once and cached.
 */
package com.xl.lrbattle.google;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.fensaren.BaseBridge;
import com.fensaren.GoogleBridge;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.Func;
import com.xl.utils.GameInterFace;
import com.xl.utils.StarUtils;

import org.json.JSONObject;

public class UnityPlayerActivity extends com.xl.activity.UnityPlayerActivity {
    private StarSDK_google sdk;
    private BaseBridge bridge;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private FirebaseAuth mAuth;
    /**
     * -1 means the OPEN_FIREBASE metadata has not been read yet; fireBaseOpen replaces it with 1
     * or 0 on its first call.
     */
    private int _fireBaseOpen = -1; //初始化

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires StarSDK.getInstance to return a StarSDK_google in this build; any
        // other instance throws ClassCastException here.
        sdk = (StarSDK_google) StarSDK.getInstance();

        this.bridge = GoogleBridge.getInstance();
        sdk.setBridge(this.bridge);
        // callbackManager stays null when Facebook is absent, which is why onActivityResult and
        // onDestroy check it for null.
        if (sdk.hasFacebook(this)) {
            log("fb.registerCallback");
            //fb Callback
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            log("onSuccess");
                            // Only a successful login is handed to the SDK; cancel and error are
                            // just logged.
                            sdk.loginFb();
                        }

                        @Override
                        public void onCancel() {
                            log("onCancel");
                            System.out.println("facebook-onCancel:");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            log("onError");
                            System.out.println("facebook-onError:" + exception.getMessage());
                        }
                    });

            //Facebook ShareDialog
            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // The share success payload sent to the game is an empty JSON object, "{}".
                    sdk.SendMessage(GameInterFace.STARSDK_SHARE_CALLBACK, new JSONObject().toString());
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    System.out.println("shareToFacebook:error:" + error);
                }
            });
            sdk.setFBShareDialog(shareDialog);
        }

        //GoogleBridge start
        this.bridge.onCreate(this, new BaseBridge.GoogleBridge_InitcallBack() {

            @Override
            public void Success() {
                sdk.doCheckOrderSuccessHandler(null);
            }

            @Override
            public void Fail() {
            }
        });

        // mAuth is assigned only when Firebase is enabled, and onStart tests the same cached flag
        // before using it, so it never reaches a null mAuth.
        if (fireBaseOpen()) mAuth = FirebaseAuth.getInstance();//获取firebase授权
    }

    /**
     * 是否开启Firebase
     *
     * @return true or false
     */
    private boolean fireBaseOpen() {
        if (_fireBaseOpen == -1) {
            Object value = StarUtils.getObjectFromApplicationMetaData(this, "OPEN_FIREBASE");
            // Only a value equal to the String "1" enables Firebase; a missing key or any other
            // value caches 0.
            _fireBaseOpen = value == null ? 0 : value.equals("1") ? 1 : 0;
        }
        return _fireBaseOpen == 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fireBaseOpen()) mAuth.getCurrentUser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook results are forwarded before the superclass handles the same result.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the order check repeats each time the player returns to
        // the activity.
        sdk.doCheckOrderSuccessHandler(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //GoogleBridge destroy
        bridge.onDestroy(this);
        if (callbackManager != null)
            LoginManager.getInstance().unregisterCallback(callbackManager);

    }

    private void log(String message) {
        Func.log("googleActivity." + message);
    }

    private void log(String key, String message) {
        Func.log("googleActivity." + key, message);
    }
}
