/*
 * Robolectric tests of the SDK's core calls through GameHost, with no init in setup so that a test
 * can call before it. They cover init's answer and a login held until init, data answered from the
 * app's meta-data, revoke, and the confirmed exit dialog.
 */
package com.xl.lrbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.xl.utils.GameInterFace;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
    }

    @Test
    public void initAnswersAndRunsTheLoginAskedBeforeIt() throws Exception {
        // Asked before init, this login runs once init has answered; the "other" type answers code
        // -2.
        host.call("login", "other");
        host.call("init", "{\"ObserverGameObject\":\"Game\"}");
        JSONObject init = host.await(GameInterFace.STARSDK_INIT_CALLBACK);
        assertEquals("1001", init.getString("acid"));
        assertEquals("google", init.getString("platformType"));
        assertEquals("Game", init.getString("gameName"));
        assertEquals("-2", host.await(GameInterFace.STARSDK_LOGIN_CALLBACK).getString("code"));
    }

    @Test
    public void dataCallsAnswerFromTheMetaData() throws Exception {
        assertEquals("10", host.call("getChannelId"));
        assertEquals("1", host.call("getSubChannelId"));
        // An unknown key gives an empty string.
        assertEquals("", host.call("getSDKData", "k", "{}"));
        assertEquals("{\"binds\":[]}", host.call("bindInfo"));
        JSONObject canLogout = new JSONObject((String) host.call("excuteDataGet", "1", ""));
        // The answer's msg is itself a JSON string, so it is parsed a second time.
        assertEquals(1, new JSONObject(canLogout.getString("msg")).getInt("open"));
        // Changes Star_CanLogout in the installed package's meta-data. The next call sees 0, so
        // the value is read per call rather than kept.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("Star_CanLogout", "0");
        canLogout = new JSONObject((String) host.call("excuteDataGet", "1", ""));
        assertEquals(0, new JSONObject(canLogout.getString("msg")).getInt("open"));
    }

    @Test
    public void revokeAnswersOnTheCallbacksMethod() throws Exception {
        host.call("excuteOther", "revoke", "{\"loginType\":\"google\"}");
        assertEquals("revoke", host.await(GameInterFace.STARSDK_CALLBACKS).getString("api"));
    }

    @Test
    public void confirmedExitSendsTheQuitEventAndFinishes() throws Exception {
        host.call("init", "{\"ObserverGameObject\":\"Game\"}");
        host.call("showExitDialog");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the click's posted work logs quit_game before the delayed step.
        host.pump(50);
        assertEquals("quit_game", FirebaseAnalytics.getLoggedEvents().get(0).name);
        // The delayed step finishes the activity, then ends the process: stop it at the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // Advancing the looper's clock by 1 s runs the delayed step; the exit's exception is
            // expected and swallowed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so that later tests in the same process run without it.
            System.setSecurityManager(null);
        }
        assertTrue(host.game.isFinishing());
    }
}
