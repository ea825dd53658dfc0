/*
 * Base activity that shows a shared indeterminate "loading" dialog and finishes itself once that
 * dialog is dismissed, whether by hideProgressDialog, by onStop or by the user.
 */
package com.fensaren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class BaseActivity extends Activity {
    public ProgressDialog mProgressDialog;

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("loading");
            mProgressDialog.setIndeterminate(true);
        }
        // The listener is set again on every call, so any dismissal finishes this activity unless
        // it is already finishing.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!BaseActivity.this.isFinishing()) {
                    BaseActivity.this.finish();
                }
            }
        });
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Hiding the dialog here dismisses it, so stopping the activity while the dialog shows also
     * finishes the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideProgressDialog();
    }
}
