/*
 * Drives CAEvent's start, end and plain calls after init and checks that each reaches the
 * collector with its stage tag, while a blank name produces an error event instead.
 */
package com.cocos.sdkhub.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CAEventTest extends HostTestBase {
    @Test
    public void namedEventsAreSentWithTheirStageAndABlankNameAsAnError() throws Exception {
        initGame();
        CAEvent.onEventStart("level-1");
        CAEvent.onEventEnd("level-1");
        CAEvent.onEvent("tap");
        CAEvent.onEvent(" ");

        assertEquals("custom", await("level-1", "started").getString("category"));
        await("level-1", "successed");
        await("tap", "successed");
        awaitError("eventName would not be an empty string!");
    }
}
