/*
 * Runs CAAgent through init, its argument checks, an app change, pause, resume, destroy and debug
 * logging. It then checks the records that reach the collector, the SQLite queue and the log. Most
 * checks wait for records through the base class helpers, since the records arrive later.
 */
package com.cocos.sdkhub.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.cocos.sdkhub.analytics.internal.TestDatabase;
import com.cocos.sdkhub.analytics.utils.SharedPrefUtil;
import com.cocos.sdkhub.stubs.DeviceState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

public class CAAgentTest extends HostTestBase {
    @Test
    public void initSendsTheInitEventWithTheAppAndDevice() throws Exception {
        // The fifth argument is the call number, checked below as "callNumber".
        CAAgent.init(app, appID, "store-1", "cocos", "call-1");

        assertTrue(CAAgent.isInited());
        JSONObject init = await("init", "successed");
        assertEquals("init", init.getString("category"));
        assertEquals("store-1", init.getString("storeID"));
        assertEquals("cocos", init.getString("engine"));
        assertEquals("call-1", init.getString("callNumber"));
        assertEquals(DeviceState.ANDROID_ID, init.getString("androidID"));
        // The unique ID is expected to equal the Android ID the device was given.
        assertEquals(DeviceState.ANDROID_ID, init.getString("uniqueID"));
        assertEquals("1.0", init.getString("appVersion"));
        assertEquals("org.cocos2dx.javascript", init.getJSONObject("eventValue").getString("packageName"));
        assertEquals(1, init.getJSONObject("eventValue").getInt("versionCode"));
    }

    @Test
    public void initWithoutContextAppIDOrStoreIDSendsAnErrorInstead() {
        // Each call misses one requirement (an empty appID, a blank storeID, a null context), and
        // each should yield an error event in place of an init.
        CAAgent.init(app, "", "store-1", "cocos");
        CAAgent.init(app, appID, " ", "cocos");
        CAAgent.init(null, appID, "store-1", "cocos");
        // The error without a context waits for the next context to be sent.
        initGame();

        await("init", "successed");
        awaitError("valid appID is required");
        awaitError("valid storeID is required");
        awaitError("valid context is required");
        assertEquals(1, mine().size());
    }

    @Test
    public void aChangedAppLogsTheStoredUserOutFirst() throws Exception {
        initGame();
        CAUser.loginSuccess("u-1");
        // Waits for a stored, nonzero play time, so the logout sent on the app change has an
        // onlineDuration above zero.
        awaitTrue("no play time", () -> TestDatabase.playTime() != null && !"0".equals(TestDatabase.playTime()));
        String firstApp = appID;

        // With a fresh appID the second init counts as a changed app: the stored user is logged
        // out under the first appID, and the new init carries an empty userID.
        appID = "app-" + UUID.randomUUID();
        initGame();

        JSONObject logout = await(e -> firstApp.equals(e.optString("appID")) && "logout".equals(e.optString("eventID")));
        assertEquals("u-1", logout.getString("userID"));
        assertTrue(logout.getLong("onlineDuration") > 0);
        assertEquals("", await("init", "successed").getString("userID"));
    }

    @Test
    public void pauseSendsTheViewEventAndDestroyKeepsTheQueueAndPlayTime() throws Exception {
        initGame();
        CAAgent.onPause(app);

        JSONObject view = await("view", "successed");
        assertEquals("view", view.getString("category"));
        JSONObject span = view.getJSONObject("eventValue");
        assertEquals("background", span.getString("action"));
        assertTrue(span.getLong("end") >= span.getLong("start"));

        // While offline, the "quit" event cannot be uploaded and has to stay in the SQLite queue.
        DeviceState.setOnline(app, false);
        CAAgent.onResume(app);
        CAEvent.onEvent("quit");
        // Play time is stored by onDestroy, not by the resume or the event before it.
        assertNull(TestDatabase.playTime());
        CAAgent.onDestroy();
        assertNotNull(TestDatabase.playTime());
        awaitTrue("the event is not in SQLite",
                () -> TestDatabase.records().stream().anyMatch(r -> "quit".equals(r.optString("eventID"))));

        // Both lifecycle calls reject a null context with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CAAgent.onResume(null));
        assertThrows(IllegalArgumentException.class, () -> CAAgent.onPause(null));
    }

    @Test
    public void aPauseOfOverAnHourStartsANewSession() throws Exception {
        initGame();
        String firstSession = await("init", "successed").getString("sessionID");
        CAAgent.onPause(app);
        // A short pause is expected not to start a session, so only the forced one below adds a
        // second init.
        CAAgent.onResume(app);

        // pause_time is in epoch seconds; 3601 seconds back is one second over an hour, so the
        // next resume should start a new session with a new sessionID.
        new SharedPrefUtil(app).setValue("pause_time", System.currentTimeMillis() / 1000 - 3601);
        CAAgent.onResume(app);

        awaitTrue("no second init event", () -> mine().stream().filter(e -> "init".equals(e.optString("eventID"))).count() == 2);
        JSONObject second = mine().stream().filter(e -> "init".equals(e.optString("eventID"))).skip(1).findFirst().get();
        assertNotEquals(firstSession, second.getString("sessionID"));
    }

    @Test
    public void enableDebugTurnsTheInfoLogsOnAndOff() {
        CAAgent.enableDebug(true);
        // The log is cleared before each resume so that only that call's lines are checked.
        ShadowLog.clear();
        CAAgent.onResume(app);
        assertTrue(loggedInfo("==> onResume()"));

        CAAgent.enableDebug(false);
        ShadowLog.clear();
        CAAgent.onResume(app);
        assertFalse(loggedInfo("==> onResume()"));
        // Debug is turned back on because the setting belongs to CAAgent, not to this test.
        CAAgent.enableDebug(true);
    }

    private static boolean loggedInfo(String text) {
        // Matches INFO entries under the "CocosAnalytics" tag whose text equals the given text
        // exactly.
        return ShadowLog.getLogsForTag("CocosAnalytics").stream().anyMatch(l -> l.type == Log.INFO && text.equals(l.msg));
    }
}
