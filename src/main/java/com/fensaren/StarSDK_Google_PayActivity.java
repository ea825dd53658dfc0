package com.fensaren;

import android.os.Bundle;

/**
 * Pay screen started by GoogleBridge.doPay. It shows the progress dialog and starts the purchase;
 * GooglePayCB finishes it when the purchase result arrives.
 */
public class StarSDK_Google_PayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressDialog();
        GooglePayCB.getInstance().pay(this);
    }
}
