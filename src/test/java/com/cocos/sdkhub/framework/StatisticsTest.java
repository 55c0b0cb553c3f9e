/*
 * Sends Statistics records and checks that each reaches the counter as a GET query. The query
 * begins with the app ID and a reference list, followed by fields for the action.
 */
package com.cocos.sdkhub.framework;

import static org.junit.Assert.assertTrue;

import com.cocos.sdkhub.analytics.HostTestBase;

import org.junit.Before;
import org.junit.Test;

public class StatisticsTest extends HostTestBase {
    @Before
    public void startHost() {
        PluginWrapper.init(app);
    }

    @Test
    public void eachRecordReachesTheCounterWithTheAppID() {
        Statistics.callFunction("PushDebug", "startPush");
        Statistics.onResult("CustomDebug", 80000, "done");

        String query = awaitCount("action=callFunction", "function_name=startPush");
        // Every query starts with the configured app ID, then the ref list.
        assertTrue(query.startsWith("appID=YOUR_APP_ID&ref=["));
        awaitCount("action=onResult", "plugin_name=CustomDebug", "code=80000", "msg=done");
    }

    @Test
    public void theDebugChannelReportsNoChannelNameAndFixedPluginFacts() {
        Statistics.initInfo();
        Statistics.createPlugin("PushDebug", 16);

        // The debug channel has ID 999999 and reports its name as NONE; the game and framework
        // fields come from the app and engine.
        awaitCount("action=init", "channel_id=999999", "channel_name=NONE", "game_name=Cocos Game",
                "game_version=1.0", "framework_version=stand-in-1.0");
        awaitCount("action=createPlugin", "plugin_name=PushDebug", "plugin_type=16", "plugin_id=999999",
                "plugin_version=0.1.1");
    }
}
