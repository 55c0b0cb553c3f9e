/*
 * Sets up Umeng analytics when the Android process starts, before any activity is created.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class CocosApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The arguments are the app key, the channel label and the device type.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "4399", UMConfigure.DEVICE_TYPE_PHONE, "");
        // AUTO mode lets the SDK record activity page views itself, without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }
}
