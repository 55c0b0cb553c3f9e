/*
 * Checks that each of the three CAAds stages reaches the collector as eventID "advertising" in
 * category "adSDK", with adID and that stage's values inside eventValue.
 */
package com.cocos.sdkhub.analytics;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class CAAdsTest extends HostTestBase {
    @Test
    public void adStagesAreSentWithTheirValues() throws Exception {
        initGame();
        CAAds.begin("ad-1");
        CAAds.complete("ad-1", "0", "0.5");
        CAAds.failed("ad-2", "no fill");

        JSONObject begin = await("advertising", "started");
        assertEquals("adSDK", begin.getString("category"));
        assertEquals("ad-1", begin.getJSONObject("eventValue").getString("adID"));
        assertEquals("0.5", await("advertising", "successed").getJSONObject("eventValue").getString("profit"));
        JSONObject failed = await("advertising", "failed");
        // The failure text sits on the outer object, not inside eventValue, as sendStage writes
        // it.
        assertEquals("no fill", failed.getString("eventFailDesc"));
        assertEquals("ad-2", failed.getJSONObject("eventValue").getString("adID"));
    }
}
