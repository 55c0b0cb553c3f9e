/*
 * Checks the four CACustomEvent stages and the cases the class refuses, where an error event goes
 * out and nothing is sent under the refused eventID.
 */
package com.cocos.sdkhub.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class CACustomEventTest extends HostTestBase {
    @Test
    public void customEventsCarryTheirValueAsObjectOrText() throws Exception {
        initGame();
        // onStarted takes a JSONObject; the other stages take JSON text, which is read back below
        // as an object in eventValue.
        CACustomEvent.onStarted("quest", new JSONObject().put("step", 1));
        CACustomEvent.onSuccess("quest", "{\"gold\":5}");
        CACustomEvent.onCancelled("quest", "{\"why\":\"exit\"}");
        CACustomEvent.onFailed("quest", "{\"hp\":0}", "died");

        assertEquals(1, await("quest", "started").getJSONObject("eventValue").getInt("step"));
        assertEquals(5, await("quest", "successed").getJSONObject("eventValue").getInt("gold"));
        assertEquals("exit", await("quest", "cancelled").getJSONObject("eventValue").getString("why"));
        JSONObject failed = await("quest", "failed");
        assertEquals("died", failed.getString("eventFailDesc"));
        assertEquals(0, failed.getJSONObject("eventValue").getInt("hp"));
    }

    @Test
    public void reservedOrBlankIDsAndUnparsableTextSendAnErrorInstead() throws Exception {
        initGame();
        // "pay" is a reserved ID, " " is blank and "not json" can't be parsed; each should yield
        // its own error event.
        CACustomEvent.onStarted("pay", new JSONObject());
        CACustomEvent.onSuccess(" ", "{}");
        CACustomEvent.onFailed("quest", "not json", "died");
        // The filter is exact: another case is no reserved ID.
        CACustomEvent.onCancelled("Pay", "{}");

        await("Pay", "cancelled");
        awaitError("eventID would not be an invalid string!");
        awaitError("eventID would not be an empty string!");
        await(e -> "error".equals(e.optString("eventID"))
                && e.optJSONObject("eventValue").optString("message").contains("not json"));
        // Neither the reserved ID nor the quest with unparsable text reached the collector under
        // its own ID.
        assertTrue(mine().stream().noneMatch(e -> "pay".equals(e.optString("eventID"))
                || "quest".equals(e.optString("eventID"))));
    }
}
