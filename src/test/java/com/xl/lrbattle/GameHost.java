package com.xl.lrbattle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.AchievementsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvinia.analytics.TrxqAnalytics;
import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.google.UnityPlayerActivity;
import com.xl.utils.GameInterFace;

import gameserver.GameServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The Android host and the player, for the tests and the example: starts the game server and the
 * launcher activity, launches each activity the SDK starts, answers stand-in screens and waits for
 * the game's messages.
 */
public class GameHost {
    public final ActivityController<UnityPlayerActivity> controller;
    public final UnityPlayerActivity game;
    public final List<Activity> launched = new ArrayList<>();
    public ShadowActivity.IntentForResult screen;

    public GameHost() throws Exception {
        GameServer.start(18080);
        // One process runs many tests: drop the singletons that an earlier test's app left.
        for (String f : new String[]{"com.xl.lrbattle.StarSDK._instance", "com.fensaren.GoogleBridge._instance",
                "com.fensaren.GoogleConnectCB._instance", "com.fensaren.GooglePayCB._instance",
                "com.fensaren.util.GoogleBillingUtil.mGoogleBillingUtil", "com.ixvinia.advertising.TrxqAdvertising.mLoginExtendData",
                "com.google.android.gms.auth.api.signin.GoogleSignIn.account", "com.facebook.share.widget.ShareDialog.shown"}) {
            set(f, null);
        }
        // The app of this test has added its analytics providers once more: keep one set.
        Field list = TrxqAnalytics.class.getDeclaredField("analyticsList");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
        TrxqAnalytics.Init(RuntimeEnvironment.getApplication());
        LoginManager.getInstance().logOut();
        ProfileTracker.started.clear();
        AchievementsClient.unlocked.clear();
        BillingClient.reset();
        FirebaseAnalytics.clearLoggedEvents();
        GameServer.requests.clear();
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        pump(200);
    }

    public static void set(String classAndField, Object value) throws Exception {
        int i = classAndField.lastIndexOf('.');
        Field field = Class.forName(classAndField.substring(0, i)).getDeclaredField(classAndField.substring(i + 1));
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Calls StarSDKUtil's static method of that name with string arguments, as the game does. */
    public Object call(String name, String... args) throws Exception {
        for (Method m : StarSDKUtil.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                Object result = m.invoke(null, values);
                pump(100);
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Runs the main looper for ms, launching the activities started meanwhile. */
    public void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    launch(started);
                }
            }
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(game).getNextStartedActivityForResult()) != null) {
                if (r.intent.getComponent() == null) screen = r;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            launched.add(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity in front: the last launched one that is not finishing, else the game. */
    public Activity top() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).isFinishing()) return launched.get(i);
        }
        return game;
    }

    /** The player answers the open stand-in screen; the activity in front gets the result. */
    public void answer(int resultCode, Intent data) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (screen == null && System.currentTimeMillis() < end) pump(20);
        if (screen == null) throw new IllegalStateException("no screen is open");
        ShadowActivity.IntentForResult r = screen;
        screen = null;
        shadowOf(top()).callOnActivityResult(r.requestCode, resultCode, data);
        pump(100);
    }

    /** Calls init as the game does and waits for its answer. */
    public JSONObject init() throws Exception {
        call("init", "{\"ObserverGameObject\":\"Game\"}");
        return await(GameInterFace.STARSDK_INIT_CALLBACK);
    }

    /** Whether a message to that method is waiting, without taking it. */
    public static boolean sent(String method) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method));
        }
    }

    /** Waits up to 5 s for the game's next message to that method and takes it; null if none came. */
    public JSONObject await(String method) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[1].equals(method)) {
                        UnityPlayer.messages.remove(m);
                        return new JSONObject(m[2].isEmpty() ? "{}" : m[2]);
                    }
                }
            }
            pump(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
