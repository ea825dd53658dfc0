// Stand-in for Facebook's ShareDialog: shares through the stand-in share screen.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * The share screen is an Intent with action "stub.facebook.SHARE", request code SHARE_REQUEST.
 * The player shares by answering RESULT_OK (no extras needed), or cancels with RESULT_CANCELED.
 */
public class ShareDialog {
    public static final String SHARE = "stub.facebook.SHARE";
    public static final int SHARE_REQUEST = 7102;
    /** The content last shown (ShareLinkContent or SharePhotoContent), for tests. */
    public static Object shown;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(SHARE_REQUEST, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(Object content) {
        shown = content;
        activity.startActivityForResult(new Intent(SHARE), SHARE_REQUEST);
    }
}
