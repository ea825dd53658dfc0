/*
 * Robolectric tests of sign-in, sign-out, binding, sharing and achievements through GameHost. Each
 * login opens a screen started for result, which GameHost.answer completes with an Intent carrying
 * id, name and email. The test then takes the game's answer from the matching callback. Tests also
 * check the openid kept in the Star_Payment_Share preferences and the sign-in state Google and
 * Facebook report.
 */
package com.xl.lrbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fensaren.GoogleBridge;
import com.fensaren.StarSDK_Google_LoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.xl.utils.GameInterFace;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
        // Every test starts after init has answered, since GameHost.init waits for that callback.
        host.init();
    }

    private static Intent account(String id, String name) {
        return new Intent().putExtra("id", id).putExtra("name", name).putExtra("email", id + "@example.com");
    }

    private String storedOpenid() {
        // Reads the preferences file directly rather than through an SDK call.
        return host.game.getSharedPreferences("Star_Payment_Share", Context.MODE_PRIVATE).getString("openid", null);
    }

    /** Google login through the sign-in screen, answered with an account. */
    private JSONObject googleLogin(String call) throws Exception {
        host.call(call, "google");
        Activity login = host.top();
        assertTrue(login instanceof StarSDK_Google_LoginActivity);
        // The sign-in screen must be the one started for result with request code 9001 and the
        // sign-in action.
        assertEquals(9001, host.screen.requestCode);
        assertEquals(GoogleSignIn.SIGN_IN, host.screen.intent.getAction());
        host.answer(Activity.RESULT_OK, account("g-1", "Ann"));
        // Answering the screen closes the login activity before the callback is read.
        assertTrue(login.isFinishing());
        // login answers on the login callback; any other call name here waits on the login-only
        // one.
        return host.await(call.equals("login") ? GameInterFace.STARSDK_LOGIN_CALLBACK : GameInterFace.STARSDK_LOGIN_ONLY_CALLBACK);
    }

    @Test
    public void googleLoginAnswersThenSignsInSilently() throws Exception {
        JSONObject login = googleLogin("login");
        assertEquals("0", login.getString("code"));
        assertEquals("g-1", login.getString("uid"));
        // The session key is the id token the sign-in returns for account "g-1".
        assertEquals("idtoken.web-client-id.apps.example.g-1", login.getString("sessionkey"));
        assertEquals("google", login.getString("logintype"));
        assertEquals("g-1", storedOpenid());

        // A second login uses the account already signed in: no screen opens and no activity is
        // left in front of the game.
        host.call("login", "google");
        JSONObject again = host.await(GameInterFace.STARSDK_LOGIN_CALLBACK);
        assertEquals("g-1", again.getString("uid"));
        assertNull(host.screen);
        assertEquals(host.game, host.top());
    }

    @Test
    public void loginOnlyAnswersOnItsOwnCallbackAndLoginSaveResendsIt() throws Exception {
        host.call("loginSave");
        // With nothing saved yet, loginSave answers FAIL.
        assertEquals(StarSDK.FAIL, host.await(GameInterFace.STARSDK_LOGIN_SAVE_CALLBACK).getString("code"));
        JSONObject only = googleLogin("loginOnly");
        assertEquals("0", only.getString("code"));
        assertEquals("g-1", only.getString("uid"));
        host.call("loginSave");
        // loginSave resends the loginOnly answer unchanged, compared as whole JSON text.
        assertEquals(only.toString(), host.await(GameInterFace.STARSDK_LOGIN_SAVE_CALLBACK).toString());
    }

    @Test
    public void cancelledGoogleSignInClosesTheScreenAndAnswersCancel() throws Exception {
        host.call("login", "google");
        Activity login = host.top();
        host.answer(Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        assertEquals("-2", host.await(GameInterFace.STARSDK_LOGIN_CALLBACK).getString("code"));
    }

    @Test
    public void facebookLoginSendsTheTokenReusesItAndCancelSendsNothing() throws Exception {
        host.call("login", "facebook");
        host.answer(Activity.RESULT_CANCELED, null);
        // A cancelled Facebook screen sends no login answer, so await returns null after its 5 s
        // wait.
        assertNull(host.await(GameInterFace.STARSDK_LOGIN_CALLBACK));

        host.call("login", "facebook");
        host.answer(Activity.RESULT_OK, new Intent().putExtra("id", "fb-7").putExtra("name", "Bo Li"));
        JSONObject login = host.await(GameInterFace.STARSDK_LOGIN_CALLBACK);
        assertEquals("0", login.getString("code"));
        assertEquals("fb-7", login.getString("uid"));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), login.getString("sessionkey"));
        assertEquals("facebook", login.getString("logintype"));

        // The token is still valid: the next login answers without the screen.
        host.call("login", "facebook");
        assertNull(host.screen);
        // The answer equals the first login's answer, compared as text.
        assertEquals(login.toString(), host.await(GameInterFace.STARSDK_LOGIN_CALLBACK).toString());
    }

    @Test
    public void loginWithoutTypeAnswersWithoutSdk() throws Exception {
        host.call("login");
        assertEquals("-2", host.await(GameInterFace.STARSDK_LOGIN_CALLBACK).getString("code"));
    }

    @Test
    public void logoutSignsOutAndClearsTheStoredOpenid() throws Exception {
        googleLogin("login");
        host.call("login", "facebook");
        host.answer(Activity.RESULT_OK, new Intent().putExtra("id", "fb-7").putExtra("name", "Bo"));
        host.await(GameInterFace.STARSDK_LOGIN_CALLBACK);

        host.call("logout");
        assertEquals("0", host.await(GameInterFace.STARSDK_LOGOUT_CALLBACK).getString("code"));
        // Logout also removes the stored openid and signs out of both Google and Facebook.
        assertNull(storedOpenid());
        assertNull(GoogleSignIn.getLastSignedInAccount(host.game));
        assertNull(AccessToken.getCurrentAccessToken());

        host.call("logoutOnly");
        // logoutOnly answers on its own callback.
        assertEquals("0", host.await(GameInterFace.STARSDK_LOGOUT_ONLY_CALLBACK).getString("code"));
    }

    @Test
    public void bindAccountAnswersABoundLogin() throws Exception {
        host.call("excuteOther", "bindAccount", "{}");
        // bindAccount opens a screen answered with an account; the answer comes on the login
        // callback with isBind true and stores the new openid.
        host.answer(Activity.RESULT_OK, account("g-2", "Cy"));
        JSONObject bind = host.await(GameInterFace.STARSDK_LOGIN_CALLBACK);
        assertEquals("0", bind.getString("code"));
        assertEquals("g-2", bind.getString("uid"));
        assertTrue(bind.getBoolean("isBind"));
        assertEquals("g-2", storedOpenid());
    }

    @Test
    public void shareToFacebookSharesTheLink() throws Exception {
        host.call("excuteOther", "shareToFacebook", "{\"url\":\"https://example.com/game\"}");
        // ShareDialog.shown holds the content the dialog was given, here a link with the passed
        // url.
        assertEquals("https://example.com/game", ((ShareLinkContent) ShareDialog.shown).getContentUrl().toString());
        assertEquals(ShareDialog.SHARE, host.screen.intent.getAction());
        host.answer(Activity.RESULT_OK, null);
        // GameHost.await turns an empty message into "{}", so length 0 means the share answer
        // carries no fields.
        assertEquals(0, host.await(GameInterFace.STARSDK_SHARE_CALLBACK).length());
    }

    @Test
    public void achievementUnlocksOnlyWithASignedInAccount() throws Exception {
        GoogleBridge.getInstance().doUnlockAchieve(host.game, "ach_first");
        // With no signed-in account the unlock records nothing; after googleLogin the same call
        // records the id.
        assertEquals(Collections.emptyList(), AchievementsClient.unlocked);
        googleLogin("login");
        GoogleBridge.getInstance().doUnlockAchieve(host.game, "ach_first");
        assertEquals(Collections.singletonList("ach_first"), AchievementsClient.unlocked);
    }
}
