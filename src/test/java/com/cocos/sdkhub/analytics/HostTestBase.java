/*
 * Base for the host tests: before each test it sets up the device, a shared loopback collector
 * reached through the JVM's HTTP proxy settings, the shared agent and a closed store. The
 * collector keeps records from every test, so each test gets a random appID and reads only its own
 * records. The await helpers poll the collector's lists for up to 15 seconds, because uploads and
 * counter requests arrive asynchronously.
 */
package com.cocos.sdkhub.analytics;

import static org.junit.Assert.fail;

import android.app.Application;

import com.cocos.sdkhub.analytics.internal.TestDatabase;
import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.stubs.CollectorServer;
import com.cocos.sdkhub.stubs.DeviceState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The device with its ANDROID_ID and network, the collector stand-in behind the proxy settings,
 * and a fresh database and app ID for each test, whose events are told apart by that app ID.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * Started once and kept for the whole JVM; the proxy properties keep pointing at it, and
     * UploadTest replaces it after stopping it.
     */
    protected static CollectorServer collector;
    protected Application app;
    protected String appID;

    @Before
    public void setUpDeviceAndCollector() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceState.setUp(app);
        if (collector == null) {
            collector = CollectorServer.start().useAsProxy();
        }
        // A previous test may have left a rejecting status, so every test starts with the
        // collector accepting records.
        collector.rejectWith(0);
        // The agent outlives a test: point it at this test's app before the store reopens.
        AppInfo.setStoreID("");
        CAAgent.onResume(app);
        TestDatabase.reset();
        // Random per test, so records that earlier tests left on the shared collector never match.
        appID = "app-" + UUID.randomUUID();
    }

    @After
    public void stopPlayTime() {
        // The agent is shared across tests, so its heartbeat is switched off after each one.
        CAAgent.sharedInstance().enableHeartBeat(false);
    }

    /**
     * Left to the tests rather than setUp, so a test can change device state first; UploadTest
     * goes offline before init.
     */
    protected void initGame() {
        CAAgent.init(app, appID, "store-1", "cocos");
    }

    /**
     * Iterates the copy-on-write list without locking; the result keeps arrival order.
     */
    protected List<JSONObject> mine() {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : collector.events) {
            if (appID.equals(event.optString("appID"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** Waits up to 15 s for this test's event with the given eventID and tag. */
    protected JSONObject await(String eventID, String tag) {
        // The stage is read from eventTag, falling back to expendTag and then exitTag, so a record
        // without eventTag can still match a tag such as "failed". A null tag matches any stage.
        return await(e -> appID.equals(e.optString("appID")) && eventID.equals(e.optString("eventID"))
                && (tag == null || tag.equals(e.optString("eventTag", e.optString("expendTag", e.optString("exitTag"))))));
    }

    protected JSONObject await(Predicate<JSONObject> match) {
        // A one-element array because the lambda cannot assign a local variable.
        JSONObject[] found = new JSONObject[1];
        // Takes the first match in arrival order, so an earlier record with the same ID and tag
        // wins.
        awaitTrue("no such event reached the collector", () -> {
            for (JSONObject event : collector.events) {
                if (match.test(event)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits up to 15 s for a statistics record holding every part. */
    protected String awaitCount(String... parts) {
        String[] found = new String[1];
        // Every part must appear as a substring of a decoded query; with no parts, the first query
        // matches.
        awaitTrue("no such record reached the counter", () -> {
            for (String query : collector.counts) {
                boolean all = true;
                for (String part : parts) {
                    all &= query.contains(part);
                }
                if (all) {
                    found[0] = query;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static void awaitTrue(String what, BooleanSupplier condition) {
        // The condition is checked before the deadline, so a condition that becomes true on the
        // last poll still passes; fail throws and ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail(what);
            }
            sleep(50);
        }
    }

    protected JSONObject awaitError(String message) {
        // Error records carry their text under eventValue.message.
        return await(e -> "error".equals(e.optString("eventID"))
                && message.equals(e.optJSONObject("eventValue").optString("message")));
    }

    protected static void sleep(long ms) {
        try {
            // Wraps the interruption unchecked so that polling lambdas and tests need no throws
            // clause.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
