// Stand-in for Google Mobile Ads RewardedAd: ids shaped like an ad unit id load, others fail; show starts AdActivity, then reports shown, reward earned (unless a test called closeNextBeforeReward()) and dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Both load and show answer in a post to the main looper, so a host sees nothing until it idles
 * it. show() first starts AdActivity; a host that builds that activity from the started intent
 * before idling lets the adapter close it on Finish.
 */
public class RewardedAd {
    private static boolean closeNext;
    private FullScreenContentCallback callback;

    /** Test hook: the player closes the next ad shown before earning its reward. */
    public static void closeNextBeforeReward() {
        closeNext = true;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                    loadCallback.onAdLoaded(new RewardedAd());
                } else {
                    // 1 is the SDK's invalid-request code.
                    loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        activity.startActivity(new Intent(activity, AdActivity.class));
        final boolean rewarded = !closeNext;
        closeNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                if (rewarded) {
                    rewardListener.onUserEarnedReward(new RewardItem() {
                    });
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
