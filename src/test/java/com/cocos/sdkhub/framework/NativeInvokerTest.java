/*
 * Feeds plugin results into NativeInvoker and checks both outputs: analytics records sent to the
 * collector, and engine callbacks answered by EngineNativeShadow. Callbacks are posted to the main
 * looper, so they appear only after it is idled. Only some result codes also become analytics
 * events and counter records. Each test starts with the wrapper initialised, the static callback
 * list cleared and the game initialised.
 */
package com.cocos.sdkhub.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.sdkhub.analytics.CAEvent;
import com.cocos.sdkhub.analytics.HostTestBase;
import com.cocos.sdkhub.framework.debug.PushDebug;
import com.cocos.sdkhub.framework.ifs.InterfaceAds;
import com.cocos.sdkhub.framework.ifs.InterfaceCustom;
import com.cocos.sdkhub.framework.ifs.InterfaceFee;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.cocos.sdkhub.framework.debug.CustomDebug;
import com.cocos.sdkhub.stubs.EngineNativeShadow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Hashtable;

public class NativeInvokerTest extends HostTestBase {
    /**
     * The result handlers read the plugin's state table to fill the analytics record; LoginPlugin
     * supplies the userID.
     */
    static class LoginPlugin implements InterfaceUser {
        @Override
        public Hashtable<String, String> getUserStateInfo() {
            return table("userID", "p-1");
        }
    }

    static class ShopPlugin implements InterfaceFee {
        @Override
        public Hashtable<String, String> getFeeStateInfo() {
            // Supplies the amount, order, pay type, subject and currency fields of the pay record.
            return table("amount", "6", "orderID", "o-1", "payType", "card", "subjectID", "gems", "currencyType", "CNY");
        }
    }

    static class AdPlugin implements InterfaceAds {
        @Override
        public Hashtable<String, String> getAdsStateInfo() {
            return table("id", "ad-1", "profit", "0.5");
        }
    }

    @Before
    public void startHostAndGame() {
        PluginWrapper.init(app);
        EngineNativeShadow.callbacks.clear();
        initGame();
    }

    @Test
    public void pluginResultsBecomeAnalyticsEventsThenNativeCallbacks() throws Exception {
        // User code 2 becomes a login success, fee code 1 a pay failure and ads code 8 an
        // advertising success.
        NativeInvoker.onUserResult(new LoginPlugin(), 2, "ok");
        NativeInvoker.onFeeResult(new ShopPlugin(), 1, "declined");
        NativeInvoker.onAdsResult(new AdPlugin(), 8, "done");
        // Nothing reaches the engine until the main looper runs.
        assertTrue(EngineNativeShadow.callbacks.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // Class names arrive in slash form, with $ for a nested class, followed directly by a
        // number that depends on the interface: 2 for user, 4 for fee, 8 for ads.
        String prefix = "com/cocos/sdkhub/framework/NativeInvokerTest$";
        assertEquals(Arrays.asList(prefix + "LoginPlugin2 2 ok", prefix + "ShopPlugin4 1 declined",
                prefix + "AdPlugin8 8 done"), EngineNativeShadow.callbacks);
        JSONObject login = await("login", "successed");
        assertEquals("p-1", login.getString("userID"));
        // The channel ID is not taken from the plugin; 999999 is the channel that StatisticsTest's
        // init record also reports.
        assertEquals("999999", login.getString("channelID"));
        JSONObject fee = await("pay", "failed");
        assertEquals("declined", fee.getString("expendFailDesc"));
        assertEquals("o-1", fee.getJSONObject("eventValue").getString("orderID"));
        assertEquals("0.5", await("advertising", "successed").getJSONObject("eventValue").getString("profit"));
        // The login result also sends a statistics onResult record with the plugin's simple name.
        awaitCount("action=onResult", "plugin_name=LoginPlugin", "code=2");
    }

    @Test
    public void otherResultCodesReachOnlyTheEngine() {
        // These codes produce only engine callbacks: user 3, fee 3, ads 2, custom 0 and push 0.
        NativeInvoker.onUserResult(new LoginPlugin(), 3, "");
        NativeInvoker.onFeeResult(new ShopPlugin(), 3, "");
        NativeInvoker.onAdsResult(new AdPlugin(), 2, "");
        NativeInvoker.onCustomResult(new CustomDebug(app), 0, "");
        NativeInvoker.onPushResult(new PushDebug(app), 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        // Gives later-arriving records time: once the marker arrives, any records from the calls
        // above would be expected too.
        CAEvent.onEvent("marker");

        await("marker", "successed");
        assertEquals(5, EngineNativeShadow.callbacks.size());
        assertTrue(EngineNativeShadow.callbacks.get(3).startsWith("com/cocos/sdkhub/framework/debug/CustomDebug1 0"));
        assertTrue(EngineNativeShadow.callbacks.get(4).startsWith("com/cocos/sdkhub/framework/debug/PushDebug16 0"));
        // Only the init record and the marker belong to this test.
        assertEquals(2, mine().size());
    }

    @Test
    public void analyticsStartsSendTheStartedStages() throws Exception {
        // The started stages carry the same 999999 channel ID.
        AnalyticsHelper.loginStart();
        AnalyticsHelper.feeStart();

        assertEquals("999999", await("login", "started").getString("channelID"));
        await("pay", "started");
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Hashtable<String, String> table(String... pairs) {
        Hashtable<String, String> table = new Hashtable<>();
        for (int i = 0; i < pairs.length; i += 2) {
            table.put(pairs[i], pairs[i + 1]);
        }
        return table;
    }
}
