/*
 * Drives the store flow end to end under Robolectric. Each test makes a GameHost, invokes its
 * methods by name through call, then waits with await for the named game callback and checks the
 * "code" in its JSON. The billing side is the BillingClient stub. Its static switches payNextFlow
 * and setProductDetailsSupported decide whether a flow pays and which details query answers.
 * GameServer.requests records the server paths that were hit. A pay after details of a different
 * product gives no pay callback, so the helpers are called in a set order: details, then pay.
 */
package com.xl.lrbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.fensaren.StarSDK_Google_PayActivity;
import com.xl.utils.GameInterFace;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private GameHost host;

    /**
     * Runs before every test, so each test gets a fresh host; init must answer code "0" or the
     * test stops here.
     */
    @Before
    public void start() throws Exception {
        host = new GameHost();
        assertEquals("0", host.init().getString("code"));
    }

    /**
     * The stub posts its answers to the main looper, so the result arrives only after call
     * returns; await collects the details callback as JSON.
     */
    private JSONObject details(String ids) throws Exception {
        host.call("getSkuDetails", ids);
        return host.await(GameInterFace.STARSDK_SKUDETAILS_CALLBACK);
    }

    /**
     * Only starts the pay and returns; the fixed order id "o1" is what the pay_o1.json check in
     * payBeforeBillingIsReadyDoesNothing looks for.
     */
    private void pay(String fpid) throws Exception {
        host.call("pay", "{\"cporderid\":\"o1\",\"fpid\":\"" + fpid
                + "\",\"price\":\"1.99\",\"openid\":\"u1\",\"userServerId\":\"s1\"}");
    }

    /**
     * The pay screen is taken to be the most recently launched activity; the test fails if that is
     * not the Google pay activity.
     */
    private Activity payScreen() {
        Activity last = host.launched.get(host.launched.size() - 1);
        assertTrue(last instanceof StarSDK_Google_PayActivity);
        return last;
    }

    @Test
    public void detailsGiveKnownProductsOnBothQueryPaths() throws Exception {
        // Rows are fpid, price, currency; "nope" is not a stub product, so three of the four ids
        // asked come back, in the order asked.
        String[][] want = {{"gem_small", "1.99", "USD"}, {"gem_ca", "1.99", "CAD"}, {"gem_large", "9.99", "USD"}};
        // Product details, then the older SKU details, where the store shows "$1.99" and "CA$1.99".
        for (boolean productDetails : new boolean[]{true, false}) {
            // With false, the stub's product details query answers FEATURE_NOT_SUPPORTED, so the
            // second pass covers the SKU details path.
            BillingClient.setProductDetailsSupported(productDetails);
            JSONObject answer = details("gem_small,gem_ca,nope,gem_large");
            assertEquals("0", answer.getString("code"));
            JSONArray list = answer.getJSONArray("details");
            assertEquals("product details " + productDetails, want.length, list.length());
            for (int i = 0; i < want.length; i++) {
                JSONObject d = list.getJSONObject(i);
                String at = "product details " + productDetails + ", " + want[i][0];
                assertEquals(at, want[i][0], d.getString("fpid"));
                assertEquals(at, want[i][1], d.getString("price"));
                assertEquals(at, want[i][2], d.getString("currency"));
            }
        }
    }

    @Test
    public void unpaidPayCancelsAndClosesThePayScreen() throws Exception {
        // payNextFlow is not called, so the stub's billing flow ends USER_CANCELED.
        details("gem_small");
        pay("gem_small");
        assertEquals("0", host.await(GameInterFace.STARSDK_PAYCANCEL_CALLBACK).getString("code"));
        assertTrue(payScreen().isFinishing());
        // A cancel must not also send a pay result.
        assertFalse(GameHost.sent(GameInterFace.STARSDK_PAY_CALLBACK));
    }

    @Test
    public void paidPayIsCheckedOnTheServerConsumedAndReported() throws Exception {
        details("gem_small");
        // Arms the stub so that the next flow buys gem_small and holds it as owned until it is
        // consumed.
        BillingClient.payNextFlow();
        pay("gem_small");
        assertEquals("0", host.await(GameInterFace.STARSDK_PAY_CALLBACK).getString("code"));
        assertTrue(payScreen().isFinishing());
        // The list is streamed under its own lock; the match needs the path followed by a space.
        synchronized (GameServer.requests) {
            assertTrue(GameServer.requests.toString(), GameServer.requests.stream()
                    .anyMatch(r -> r.startsWith("/auth/sdk/google/1001/PayGoogle/v3 ")));
        }
        // Consumed: the order check finds nothing owned.
        host.call("checkOrderSuccess");
        assertEquals("-1", host.await(GameInterFace.STARSDK_CHECKORDER_CALLBACK).getString("code"));
    }

    @Test
    public void payFailsWhenTheOrderServerDoesNotAnswer() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the order request cannot get an
        // answer; no details are fetched first.
        StarSDK.SDKURL = "https://127.0.0.1:1/auth/amfphp/Services/Star.php";
        pay("gem_small");
        assertEquals(StarSDK.FAIL, host.await(GameInterFace.STARSDK_PAY_CALLBACK).getString("code"));
    }

    @Test
    public void orderCheckFindsAPurchaseLeftUnconsumed() throws Exception {
        // Starting from "-1" shows the later "0" comes from the purchase made in this test.
        host.call("checkOrderSuccess");
        assertEquals("-1", host.await(GameInterFace.STARSDK_CHECKORDER_CALLBACK).getString("code"));
        // gem_small is bought while GetSku set only gem_large: no pay callback, nothing consumed.
        details("gem_large");
        BillingClient.payNextFlow();
        pay("gem_small");
        // Gives the posted purchase update time to be handled before the assert.
        host.pump(500);
        assertFalse(GameHost.sent(GameInterFace.STARSDK_PAY_CALLBACK));
        host.call("checkOrderSuccess");
        // The check reports the leftover purchase as a pay callback and then answers "0"; a third
        // check gives "-1" because the purchase is consumed by then.
        assertEquals("0", host.await(GameInterFace.STARSDK_PAY_CALLBACK).getString("code"));
        assertEquals("0", host.await(GameInterFace.STARSDK_CHECKORDER_CALLBACK).getString("code"));
        host.call("checkOrderSuccess");
        assertEquals("-1", host.await(GameInterFace.STARSDK_CHECKORDER_CALLBACK).getString("code"));
    }

    @Test
    public void resumeRecoversAPurchaseLeftUnconsumed() throws Exception {
        details("gem_large");
        BillingClient.payNextFlow();
        pay("gem_small");
        host.pump(500);
        // Pausing and resuming the activity alone must report the leftover purchase, with no
        // checkOrderSuccess call.
        host.controller.pause().resume();
        assertEquals("0", host.await(GameInterFace.STARSDK_PAY_CALLBACK).getString("code"));
    }

    @Test
    public void payBeforeBillingIsReadyDoesNothing() throws Exception {
        // A billing that has not connected yet.
        GameHost.set("com.fensaren.GooglePayCB._instance", null);
        BillingClient.payNextFlow();
        pay("gem_small");
        host.pump(500);
        Activity screen = payScreen();
        // The screen stays open, no pay_o1.json order file is written, and neither callback fires.
        assertFalse(screen.isFinishing());
        assertFalse(new File(screen.getFilesDir(), "pay_o1.json").exists());
        assertFalse(GameHost.sent(GameInterFace.STARSDK_PAY_CALLBACK));
        assertFalse(GameHost.sent(GameInterFace.STARSDK_PAYCANCEL_CALLBACK));
    }
}
