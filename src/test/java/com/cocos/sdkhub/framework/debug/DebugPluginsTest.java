/*
 * Checks two debug plugins. CustomDebug posts one custom result callback about a second after
 * construction and sends a counter record for it. PushDebug logs each call to the engine at debug
 * level and shows push calls as toasts. Looper time is advanced by hand, so the delay is checked
 * in steps.
 */
package com.cocos.sdkhub.framework.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.sdkhub.analytics.HostTestBase;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.stubs.EngineNativeShadow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DebugPluginsTest extends HostTestBase {
    @Before
    public void startHost() {
        PluginWrapper.init(app);
        EngineNativeShadow.callbacks.clear();
        EngineNativeShadow.logs.clear();
    }

    @Test
    public void customDebugReportsItsResultOnceAboutASecondLater() {
        CustomDebug debug = new CustomDebug(app);
        // 900 ms in, no callback has been posted yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(EngineNativeShadow.callbacks.isEmpty());

        // At 1100 ms exactly one callback has arrived, with code 80000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.singletonList("com/cocos/sdkhub/framework/debug/CustomDebug1 80000 CUSTOMRESULT_CUSTOMREXTENSION"),
                EngineNativeShadow.callbacks);
        awaitCount("action=onResult", "plugin_name=CustomDebug", "code=80000");

        // Only methods of CustomDebug's own interface are reported as supported; startPush is a
        // push method.
        assertTrue(debug.isFunctionSupported("getPluginId"));
        assertFalse(debug.isFunctionSupported("startPush"));
        assertEquals("CustomDebug", debug.getPluginId());
        assertEquals("0.1.1", debug.getSDKVersion());
        assertEquals("0.1.1", debug.getPluginVersion());
    }

    @Test
    public void pushDebugLogsEachCallAndShowsItAsAToast() {
        PushDebug push = new PushDebug(app);
        // The toast shows only after the main looper runs.
        push.startPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("startPush() invoked!", ShadowToast.getTextOfLatestToast());

        push.setTags(new ArrayList<>(Arrays.asList("a", "b")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("setTags([a, b]) invoked!", ShadowToast.getTextOfLatestToast());
        assertEquals("PushDebug", push.getPluginId());
        assertTrue(push.isFunctionSupported("delAlias"));
        // Level 3 is Log.DEBUG, and getPluginId and isFunctionSupported are logged too; the
        // isFunctionSupported line has no space before "invoked!".
        assertEquals(Arrays.asList("3 PushDebug: startPush() invoked!", "3 PushDebug: setTags([a, b]) invoked!",
                "3 PushDebug: getPluginId() invoked!", "3 PushDebug: isFunctionSupported(delAlias)invoked!"),
                EngineNativeShadow.logs);
    }
}
