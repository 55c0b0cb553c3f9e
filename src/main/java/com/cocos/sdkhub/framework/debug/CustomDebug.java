package com.cocos.sdkhub.framework.debug;

import android.content.Context;
import android.os.Handler;

import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.ifs.InterfaceCustom;
import com.cocos.sdkhub.framework.wrapper.CustomWrapper;

import java.lang.reflect.Method;

public class CustomDebug implements InterfaceCustom {

    // ===========================================================
    // Fields
    // ===========================================================

    protected static String TAG = "CustomDebug";
    private Context mContext = null;
    /**
     * Set to this in the constructor; it is the instance passed to CustomWrapper as the plugin
     * that reports a result.
     */
    private CustomDebug mAdapter = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public CustomDebug(Context context) {
        this.mContext = context;
        this.mAdapter = this;
        // new Handler() binds to the Looper of the thread that runs this lambda, so that thread
        // needs one; the result arrives about 1000 ms after construction, once per instance.
        PluginWrapper.runOnMainThread(() -> new Handler().postDelayed(() -> {
            /// 模拟回调，告诉java层，自定义接口返回
            CustomResult(80000, "CUSTOMRESULT_CUSTOMREXTENSION");
        }, 1000));

    }

    protected static void LogE(String msg, Exception e) {
        // If PluginHelper.logE throws, the catch logs again with the new exception; a second
        // failure propagates to the caller.
        try {
            PluginHelper.logE(TAG, msg, e);
        } catch (Exception e2) {
            PluginHelper.logE(TAG, msg, e2);
        }
    }

    protected static void LogD(String msg) {
        try {
            PluginHelper.logD(TAG, msg);
        } catch (Exception e) {
            PluginHelper.logE(TAG, msg, e);
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================


    // 请在合适时候调用此方法，告诉java层插件定制接口返回结果
    public void CustomResult(int result, String msg) {
        CustomWrapper.onCustomResult(this.mAdapter, result, msg);
        LogD("CustomResult result : " + result + " msg : " + msg);
    }

    /* 是否支持对应的方法，如果没有实现，将不会被调用 */
    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName + ")invoked!");
        // getMethods lists public methods, inherited ones included, and only names are compared,
        // so any overload matches; e.g. "CustomResult" and "toString" both give true,
        // "customresult" gives false.
        Method[] methods = getClass().getMethods();
        for (Method method : methods) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    /* 获取插件ID */
    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return "CustomDebug";
    }

    /* 获取接入SDK的版本 */
    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return "0.1.1";
    }

    /* 获取插件版本 */
    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return "0.1.1";
    }
}
