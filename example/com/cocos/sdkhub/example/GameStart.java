/*
 * The start: the app run as its users run it, under Robolectric (the Android host), with the
 * stand-ins in stubs/ for the device's state, the remote collector and counter, and the engine's
 * native side. Android creates CocosApplication from the manifest; then this class does the
 * engine's, the game's and a user plugin's part, and prints what reached the stand-ins.
 * Run: mvn -q test-compile exec:java (exits 0 once the uploads have arrived).
 */
package com.cocos.sdkhub.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cocos.sdkhub.analytics.CAAds;
import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.CACustomEvent;
import com.cocos.sdkhub.analytics.CAEvent;
import com.cocos.sdkhub.analytics.CAFee;
import com.cocos.sdkhub.analytics.CAUser;
import com.cocos.sdkhub.framework.NativeInvoker;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.Statistics;
import com.cocos.sdkhub.framework.debug.CustomDebug;
import com.cocos.sdkhub.framework.debug.PushDebug;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.cocos.sdkhub.stubs.CollectorServer;
import com.cocos.sdkhub.stubs.DeviceState;
import com.cocos.sdkhub.stubs.EngineNativeShadow;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /** Events the game and the plugin send below: init, login, 2 custom, pay, ad, logout, view, login. */
    private static final int EVENTS = 9;
    /** Statistics records: init, 2 plugins created, 2 results (custom, user). */
    private static final int RECORDS = 5;

    /**
     * Runs the single test through JUnit from a plain main and prints each failure's trace. The
     * exit code is 0 only when every assertion held.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(GameStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A user plugin whose state table holds the logged-in user. */
    static class AccountPlugin implements InterfaceUser {
        /**
         * Its user ID differs from the game's "player-1", so the plugin's login can be told apart
         * in the printout.
         */
        @Override
        public Hashtable<String, String> getUserStateInfo() {
            Hashtable<String, String> state = new Hashtable<>();
            state.put("userID", "player-2");
            return state;
        }
    }

    @Test
    public void play() throws Exception {
        // Android: Robolectric has created the manifest's application, which started Umeng.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName()
                + ", Umeng SDK started: " + UMConfigure.getInitStatus());
        DeviceState.setUp(app);
        CollectorServer collector = CollectorServer.start().useAsProxy();

        // The engine.
        PluginWrapper.init(app);
        // The first of the RECORDS the collector counts.
        Statistics.initInfo();
        new CustomDebug(app);
        // Each createPlugin call adds one record. With PushDebug's below, these are the second and
        // third.
        Statistics.createPlugin("CustomDebug", 1);
        PushDebug push = new PushDebug(app);
        Statistics.createPlugin("PushDebug", 16);
        push.startPush();

        // The game.
        CAAgent.enableDebug(true);
        // Sends the init event, the first of EVENTS. The calls up to onPause add seven more, and
        // the plugin's login is the ninth.
        CAAgent.init(app, "demo-app", "demo-store", "cocos2d-js");
        CAAgent.onResume(app);
        CAUser.loginSuccess("player-1");
        CAEvent.onEvent("tutorial_done");
        CACustomEvent.onSuccess("quest", "{\"gold\":10}");
        CAFee.feeSuccess("6", "order-1", "card", "gems", "CNY");
        CAAds.complete("ad-1", "0", "0.02");
        CAUser.logout();
        // Sends the view event for the span since onResume.
        CAAgent.onPause(app);
        CAAgent.onDestroy();

        // A user plugin reports a login.
        NativeInvoker.onUserResult(new AccountPlugin(), 2, "login ok");

        // The main looper runs the queued blocks and CustomDebug's result a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Uploads arrive on other threads. This polls every 100 ms for up to 30 seconds until both
        // totals are reached. On a timeout, the assertions below report which one fell short.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (CAAgent.sharedInstance().getSendCount() < EVENTS
                || collector.counts.size() < RECORDS)) {
            Thread.sleep(100);
        }

        System.out.println();
        System.out.println("The collector stored " + collector.events.size() + " events:");
        for (JSONObject event : collector.events) {
            // Prints whichever tag the record carries: eventTag, else expendTag, else exitTag,
            // else "".
            System.out.println("  " + event.optString("category") + " " + event.optString("eventID") + " "
                    + event.optString("eventTag", event.optString("expendTag", event.optString("exitTag"))));
        }
        System.out.println("CAAgent.getSendCount(): " + CAAgent.sharedInstance().getSendCount());
        System.out.println("The statistics counter got " + collector.counts.size() + " records:");
        collector.counts.forEach(query -> System.out.println("  " + query));
        System.out.println("The engine got these callbacks:");
        EngineNativeShadow.callbacks.forEach(line -> System.out.println("  " + line));
        System.out.println("and these log lines:");
        EngineNativeShadow.logs.forEach(line -> System.out.println("  " + line));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        // The counts must match exactly, so a repeated upload fails here just as a missing one
        // does.
        Assert.assertEquals("uploads did not arrive", EVENTS, CAAgent.sharedInstance().getSendCount());
        Assert.assertEquals("statistics did not arrive", RECORDS, collector.counts.size());
    }
}
