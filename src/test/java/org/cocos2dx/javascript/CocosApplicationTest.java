/*
 * Starts the application declared in the manifest and checks that it initialised the Umeng SDK
 * with its app key, channel and automatic page collection.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CocosApplicationTest {
    @Test
    public void androidStartsTheUmengSdkFromTheManifestsApplication() {
        // Robolectric builds the manifest's application class, so its startup code has already run
        // before the test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CocosApplication);
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertEquals("4399", UMConfigure.sChannel);
        assertEquals(MobclickAgent.PageMode.AUTO, UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION);
    }
}
