package com.fensaren;

import android.content.Intent;
import android.os.Bundle;

/**
 * Runs the Google sign-in under a progress dialog and closes once it is answered: at once when the
 * silent sign-in answered, else after the sign-in screen's result is forwarded to GoogleConnectCB.
 */
public class StarSDK_Google_LoginActivity extends BaseActivity {
    private boolean screenStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressDialog();
        GoogleConnectCB.getInstance().login(this);
        if (!screenStarted) {
            // Answered at once: no screen to wait for.
            hideProgressDialog();
            finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        screenStarted = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleConnectCB.getInstance().onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
