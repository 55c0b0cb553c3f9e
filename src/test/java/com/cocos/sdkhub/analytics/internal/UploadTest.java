/*
 * Checks the upload path from the SQLite store to the collector. Records are deleted after an
 * accepted post and counted in the agent's send count. They stay stored while offline, trimmed to
 * 100, and are also dropped when the collector answers with an error status. They are kept when no
 * answer comes, and go out on a later pass. settledSendCount waits for the init record first, so
 * each count check measures only the test's own events.
 */
package com.cocos.sdkhub.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.CAEvent;
import com.cocos.sdkhub.analytics.HostTestBase;
import com.cocos.sdkhub.stubs.CollectorServer;
import com.cocos.sdkhub.stubs.DeviceState;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class UploadTest extends HostTestBase {
    @Test
    public void eventsReachTheCollectorAndAreCounted() {
        // Baseline taken after the init record is sent and removed from the store.
        long sent = settledSendCount();
        CAEvent.onEvent("a");
        CAEvent.onEvent("b");

        await("a", "successed");
        await("b", "successed");
        // Exactly two more sends: one per event.
        awaitTrue("not counted", () -> CAAgent.sharedInstance().getSendCount() == sent + 2);
        awaitTrue("not deleted", () -> SQLiteUtil.queryRecordsCount() == 0);
    }

    @Test
    public void offlineTheRecordsStayInSQLiteTrimmedToTheOldest100() throws Exception {
        // Offline before init, so even the init record stays in the store.
        DeviceState.setOnline(app, false);
        initGame();
        for (int i = 0; i < 120; i++) {
            CAEvent.onEvent("e" + i);
        }

        // Init plus 120 events makes 121 records; 100 are kept and the newest are dropped, so e119
        // is absent.
        awaitTrue("not trimmed to 100", () -> SQLiteUtil.queryRecordsCount() == 100
                && TestDatabase.records().stream().noneMatch(r -> "e119".equals(r.optString("eventID"))));
        List<JSONObject> kept = TestDatabase.records();
        assertTrue(kept.stream().anyMatch(r -> "init".equals(r.optString("eventID"))));
        assertTrue(kept.stream().anyMatch(r -> "e0".equals(r.optString("eventID"))));
        assertTrue(mine().isEmpty());
    }

    @Test
    public void anInvalidAnswerDropsTheRecordAndNoAnswerKeepsItForTheNextPass() throws Exception {
        long sent = settledSendCount();

        // A status of 104 is an answer, but not success: the record leaves the store and the send
        // count does not grow.
        collector.rejectWith(104);
        CAEvent.onEvent("rejected");
        awaitTrue("not posted", () -> collector.rejected.stream().anyMatch(r -> "rejected".equals(r.optString("eventID"))));
        awaitTrue("not dropped", () -> SQLiteUtil.queryRecordsCount() == 0);
        assertEquals(sent, CAAgent.sharedInstance().getSendCount());

        // With no server listening, the post gets no answer and the record stays stored.
        collector.stop();
        CAEvent.onEvent("kept");
        awaitTrue("not stored", () -> SQLiteUtil.queryRecordsCount() == 1);
        // The wait shows that the record remains after a failed pass.
        sleep(1000);
        assertEquals("kept", TestDatabase.records().get(0).getString("eventID"));

        // The new server listens on a new port, so useAsProxy must run again; the static field is
        // replaced for the later tests.
        collector = CollectorServer.start().useAsProxy();
        CAEvent.onEvent("next");
        await("kept", "successed");
        await("next", "successed");
        // The kept and next records are counted; the rejected one never is.
        awaitTrue("not counted", () -> CAAgent.sharedInstance().getSendCount() == sent + 2);
        assertTrue(mine().stream().noneMatch(e -> "rejected".equals(e.optString("eventID"))));
    }

    /** Init, and the send count once the init record is out. */
    private long settledSendCount() {
        initGame();
        await("init", "successed");
        awaitTrue("the store is not empty", () -> SQLiteUtil.queryRecordsCount() == 0);
        return CAAgent.sharedInstance().getSendCount();
    }
}
