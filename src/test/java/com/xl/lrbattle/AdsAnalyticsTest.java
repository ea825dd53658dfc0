/*
 * Robolectric tests of the rewarded-ad and analytics paths, driven through GameHost as the game
 * would call StarSDKUtil. A test records a login with submitExtendData, sets ad unit ids, asks for
 * an ad and reads the answer the game gets on the rewarded status method. It then checks the
 * /ad/genAd order requests the local GameServer recorded and the names of the events
 * FirebaseAnalytics logged.
 */
package com.xl.lrbattle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvinia.advertising.AdCode;
import com.xl.utils.GameInterFace;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsTest {
    private static final String AD = GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK;
    private static final String SHOW = "{\"ad_type\":\"RewardedVideo\",\"ad_unitId\":\"unit1\",\"ad_extra\":\"x\"}";
    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
        host.init();
        // Clearing after init leaves only the events the test's own calls log.
        FirebaseAnalytics.clearLoggedEvents();
    }

    private void submit(String type, String userId, String lv) throws Exception {
        host.call("submitExtendData", "{\"type\":\"" + type + "\",\"userId\":\"" + userId
                + "\",\"userServerId\":\"s1\",\"userLv\":\"" + lv + "\",\"openid\":\"o1\"}");
    }

    private void setIds(String ids) throws Exception {
        host.call("excuteOther", "TrxqAdvertising.SetData", "{\"type\":\"ad_admob\",\"ids\":[" + ids + "]}");
    }

    /**
     * Copies the matching requests while holding the shared list's lock; each ad order is recorded
     * as "/ad/genAd " followed by its parameters.
     */
    private static List<String> orders() {
        List<String> out = new ArrayList<>();
        synchronized (GameServer.requests) {
            for (String r : GameServer.requests) if (r.startsWith("/ad/genAd ")) out.add(r);
        }
        return out;
    }

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getLoggedEvents()) out.add(e.name);
        return out;
    }

    /** Runs the fake clock past the 4 s show timeout; true if the game got another ad answer. */
    private static boolean answeredAgainAfterTimeout() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        return GameHost.sent(AD);
    }

    @Test
    public void shownAdFinishesWithTheServersOrderSendsAdStartAndClosesTheAdScreen() throws Exception {
        submit("Type_EnterGame", "u1", "1");
        setIds("\"ca-app-pub-1/2\"");
        // Called directly rather than through host.call, so no pumping happens and the test steps
        // the main looper itself.
        StarSDKUtil.excuteOther("TrxqAdvertising.ShowAd", SHOW);
        // Run the order answer alone, then open the ad screen show() starts before its callbacks run.
        while (shadowOf(getMainLooper()).isIdle()) Thread.sleep(10);
        // The order answer is posted to the main looper from another thread, so the loop waits
        // until a task is queued and then runs just that one.
        shadowOf(getMainLooper()).runOneTask();
        Activity screen = Robolectric.buildActivity(AdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        JSONObject finish = host.await(AD);
        assertEquals(AdCode.Finish, finish.getInt("code"));
        List<String> orders = orders();
        assertEquals(1, orders.size());
        assertTrue(orders.get(0), orders.get(0).contains("uid=u1") && orders.get(0).contains("ad_unitId=unit1"));
        // The order id has the form "ad" plus digits, e.g. "ad17".
        assertTrue(finish.getString("oid").matches("ad\\d+"));
        assertTrue(screen.isFinishing());
        // enter_game comes from the submit and ad_start from the shown ad; no other event is
        // logged.
        assertEquals(List.of("enter_game", "ad_start"), events());
    }

    @Test
    public void showAdNeedsALoginRecordAnOrderIdAndALoadedAd() throws Exception {
        // Two calls, one before any login record and one with an empty userId, together make only
        // one order request, and the answer taken is OrderCreateFail with no oid.
        host.call("excuteOther", "TrxqAdvertising.ShowAd", SHOW);
        submit("Type_EnterGame", "", "1");
        host.call("excuteOther", "TrxqAdvertising.ShowAd", SHOW);
        JSONObject fail = host.await(AD);
        assertEquals(AdCode.OrderCreateFail, fail.getInt("code"));
        assertFalse(fail.has("oid"));
        assertEquals(1, orders().size());
        // No ids given yet, so no ad was loaded.
        submit("Type_EnterGame", "u1", "1");
        host.call("excuteOther", "TrxqAdvertising.ShowAd", SHOW);
        assertEquals(AdCode.LoadFail, host.await(AD).getInt("code"));
    }

    @Test
    public void adClosedBeforeTheRewardAnswersCloseAndTheNextShowLoadsAnew() throws Exception {
        submit("Type_EnterGame", "u1", "1");
        setIds("\"ca-app-pub-1/2\"");
        // RewardedAd.closeNextBeforeReward makes the next ad close before its reward, giving
        // Close; the following ShowAd loads a new ad and reaches Finish.
        RewardedAd.closeNextBeforeReward();
        host.call("excuteOther", "TrxqAdvertising.ShowAd", SHOW);
        assertEquals(AdCode.Close, host.await(AD).getInt("code"));
        host.call("excuteOther", "TrxqAdvertising.ShowAd", SHOW);
        assertEquals(AdCode.Finish, host.await(AD).getInt("code"));
    }

    @Test
    public void failedIdsAnswerLoadFailOnceAndNewIdsFinishOnce() throws Exception {
        submit("Type_EnterGame", "u1", "1");
        setIds("\"bad1\",\"bad2\"");
        host.call("excuteOther", "TrxqAdvertising.ShowAd", SHOW);
        JSONObject fail = host.await(AD);
        assertEquals(AdCode.LoadFail, fail.getInt("code"));
        assertTrue(fail.getString("oid").matches("ad\\d+"));
        // After a LoadFail, running past the show timeout brings no second answer; the same holds
        // after the Finish below.
        assertFalse(answeredAgainAfterTimeout());
        setIds("\"ca-app-pub-1/2\"");
        host.call("excuteOther", "TrxqAdvertising.ShowAd", SHOW);
        assertEquals(AdCode.Finish, host.await(AD).getInt("code"));
        assertFalse(answeredAgainAfterTimeout());
    }

    @Test
    public void extendDataSendsItsMappedEventAndTheLvEntryOnlyAtThatLevel() throws Exception {
        submit("Type_EnterGame", "u1", "4");
        submit("Type_LevelUp", "u1", "4");
        submit("Type_LevelUp", "u1", "5");
        // EnterGame at level 4 logs enter_game, LevelUp to 4 logs nothing and LevelUp to 5 logs
        // level_5, so the level entry matches one level only.
        assertEquals(List.of("enter_game", "level_5"), events());
        assertEquals("u1", FirebaseAnalytics.getLoggedEvents().get(0).params.getString("userId"));
    }

    @Test
    public void analyticsCallSendsOnlyTheEntriesWhoseKeysMatch() throws Exception {
        host.call("excuteOther", "Analytics.Type_AdStart", "{\"count\":5}");
        host.call("excuteOther", "Analytics.Type_AdStart", "{\"count\":3}");
        // Count 5 matches both ad_start and ad_start_5, while count 3 matches only ad_start. The
        // count reaches the event as the string "5".
        assertEquals(List.of("ad_start", "ad_start_5", "ad_start"), events());
        assertEquals("5", FirebaseAnalytics.getLoggedEvents().get(1).params.getString("count"));
    }
}
