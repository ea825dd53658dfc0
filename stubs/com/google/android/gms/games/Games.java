// Stand-in for Play Games' entry point: an achievements client for a signed-in account.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {
    /** null without an account. */
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return account == null ? null : new AchievementsClient();
    }
}
