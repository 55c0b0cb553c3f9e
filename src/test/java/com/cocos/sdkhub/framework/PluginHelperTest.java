/*
 * Checks that PluginHelper's log calls reach the engine's output log and that its app queries read
 * the application's name, version, log level and network state. NativeInvoker's direct queries
 * return what EngineNativeShadow answers. The shadow's log list is static, so it is cleared before
 * each test.
 */
package com.cocos.sdkhub.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.cocos.sdkhub.analytics.HostTestBase;
import com.cocos.sdkhub.stubs.DeviceState;
import com.cocos.sdkhub.stubs.EngineNativeShadow;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class PluginHelperTest extends HostTestBase {
    @Before
    public void startHost() {
        PluginWrapper.init(app);
        EngineNativeShadow.logs.clear();
    }

    @Test
    public void helpersLogToTheEngineAndReadTheApp() {
        PluginHelper.logV("Game", "v");
        PluginHelper.logD("Game", "d");
        PluginHelper.logI("Game", "i");
        PluginHelper.logE("Game", "e", new IllegalStateException("boom"));
        // Lines take the form "level tag: text"; for logE, the exception's toString follows after
        // a newline.
        assertEquals(Arrays.asList(Log.VERBOSE + " Game: v", Log.DEBUG + " Game: d", Log.INFO + " Game: i",
                Log.ERROR + " Game: e\njava.lang.IllegalStateException: boom"), EngineNativeShadow.logs);

        // Name, version and log level come from the test application's own resources and settings.
        assertEquals("Cocos Game", PluginHelper.getApplicationName());
        assertEquals("1.0", PluginHelper.getApplicationVersion());
        assertEquals("debug", PluginHelper.getLogLevel());
        assertTrue(PluginHelper.networkReachable(app));
        // Reachability follows the active network that DeviceState sets.
        DeviceState.setOnline(app, false);
        assertFalse(PluginHelper.networkReachable(app));
    }

    @Test
    public void nativeQueriesGoToTheEngine() {
        NativeInvoker.outputLog(Log.WARN, "Engine", "w");
        assertEquals(Arrays.asList(Log.WARN + " Engine: w"), EngineNativeShadow.logs);
        assertTrue(NativeInvoker.getStatisticsStatus());
        // The version comes from the engine shadow, and decode hands its input back unchanged.
        assertEquals("stand-in-1.0", NativeInvoker.getFrameworkVersion());
        assertEquals("data", NativeInvoker.decode("data"));
    }
}
