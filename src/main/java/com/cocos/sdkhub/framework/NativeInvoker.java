/*
 * Hands plugin results back to native code and exposes a few native framework queries to Java.
 * Each on*Result method schedules work on the GL thread through PluginWrapper. That work builds a
 * JNI-style class name from the plugin's class plus a numeric suffix, records the result with
 * Statistics, and, for user, fee and ads results, also forwards it to AnalyticsHelper. It then
 * calls the matching native callback. The remaining public methods are thin wrappers over native
 * methods, so every call needs the native library to be loaded already.
 */
package com.cocos.sdkhub.framework;

import com.cocos.sdkhub.framework.ifs.InterfaceAds;
import com.cocos.sdkhub.framework.ifs.InterfaceCustom;
import com.cocos.sdkhub.framework.ifs.InterfaceFee;
import com.cocos.sdkhub.framework.ifs.InterfacePush;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;

/**
 * 代替C++基类，调用C++实现的基类的方法
 */
public class NativeInvoker {
    // 类名后缀为插件接口类型编号
    public static void onCustomResult(final InterfaceCustom plugin, final int code, final String msg) {
        // All steps run inside the posted task, so statistics, analytics and the native callback
        // happen on the GL thread in that order.
        PluginWrapper.runOnGLThread(() ->{
            String className = plugin.getClass().getName() +
                    "1";
            // Swapping dots for slashes gives the slash-separated class form JNI uses; for
            // example, plugin class a.b.P yields a/b/P1.
            className = className.replace('.', '/');
            // getSimpleName drops the package, so Statistics receives only the bare class name,
            // without the numeric suffix.
            Statistics.onResult(plugin.getClass().getSimpleName(), code, msg);
            nativeOnCustomResult(className, code, msg);
        });
    }

    public static void onUserResult(final InterfaceUser plugin, final int code, final String msg) {
        PluginWrapper.runOnGLThread(() ->{
            String className = plugin.getClass().getName() +
                    "2";
            className = className.replace('.', '/');
            Statistics.onResult(plugin.getClass().getSimpleName(), code, msg);
            // User, fee and ads results also reach AnalyticsHelper; custom and push results go
            // only to Statistics and native code.
            AnalyticsHelper.onUserResult(plugin, code, msg);
            nativeOnUserResult(className, code, msg);
        });
    }

    public static void onFeeResult(final InterfaceFee plugin, final int code, final String msg) {
        PluginWrapper.runOnGLThread(() ->{
            String className = plugin.getClass().getName() +
                    "4";
            className = className.replace('.', '/');
            Statistics.onResult(plugin.getClass().getSimpleName(), code, msg);
            AnalyticsHelper.onFeeResult(plugin, code, msg);
            nativeOnFeeResult(className, code, msg);
        });
    }

    public static void onAdsResult(final InterfaceAds plugin, final int code, final String msg) {
        PluginWrapper.runOnGLThread(() ->{
            String className = plugin.getClass().getName() +
                    "8";
            className = className.replace('.', '/');
            Statistics.onResult(plugin.getClass().getSimpleName(), code, msg);
            AnalyticsHelper.onAdsResult(plugin, code, msg);
            nativeOnAdsResult(className, code, msg);
        });
    }

    public static void onPushResult(final InterfacePush plugin, final int code, final String msg) {
        PluginWrapper.runOnGLThread(() ->{
            String className = plugin.getClass().getName() +
                    "16";
            className = className.replace('.', '/');
            Statistics.onResult(plugin.getClass().getSimpleName(), code, msg);
            nativeOnPushResult(className, code, msg);
        });
    }

    public static boolean getStatisticsStatus(){
        // Statistics.countNow checks this before every network send, so a false result turns off
        // all statistics traffic.
        return nativeGetStatisticsStatus();
    }

    private static native boolean nativeGetStatisticsStatus();

    public static String getFrameworkVersion(){
        return nativeGetFrameworkVersion();
    }

    private static native String nativeGetFrameworkVersion();

    public static void outputLog(int level, String tag, String content){
        nativeOutputLog(level, tag, content);
    }

    private static native void nativeOutputLog(int level, String tag, String content);

    public static String decode(String data){
        // The string goes to the native side as given, and the returned string is passed back
        // unchanged.
        return nativeDecode(data);
    }

    private static native String nativeDecode(String data);


    private static native void nativeOnCustomResult(String className, int retCode, String msg);

    private static native void nativeOnUserResult(String className, int retCode, String msg);

    private static native void nativeOnFeeResult(String className, int retCode, String msg);

    private static native void nativeOnAdsResult(String className, int retCode, String msg);

    private static native void nativeOnPushResult(String className, int retCode, String msg);
}
