/*
 * STAND-IN for the engine's native side of NativeInvoker (the C++ half of the plugin framework,
 * a host program that is not rebuilt here). A Robolectric shadow, named in robolectric.properties,
 * answers NativeInvoker's native methods: result callbacks and log lines are printed and kept,
 * statistics are on, and decode hands its input back unchanged (there is no decoder).
 */
package com.cocos.sdkhub.stubs;

import com.cocos.sdkhub.framework.NativeInvoker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(NativeInvoker.class)
public class EngineNativeShadow {
    public static final String FRAMEWORK_VERSION = "stand-in-1.0";

    /** "className code msg", one a result callback. */
    public static final List<String> callbacks = new CopyOnWriteArrayList<>();
    /** "level tag: text", one a log line. */
    public static final List<String> logs = new CopyOnWriteArrayList<>();

    @Implementation
    protected static boolean nativeGetStatisticsStatus() {
        return true;
    }

    @Implementation
    protected static String nativeGetFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }

    @Implementation
    protected static void nativeOutputLog(int level, String tag, String content) {
        String line = level + " " + tag + ": " + content;
        logs.add(line);
        System.out.println("engine log: " + line);
    }

    @Implementation
    protected static String nativeDecode(String data) {
        return data;
    }

    @Implementation
    protected static void nativeOnCustomResult(String className, int retCode, String msg) {
        callback(className, retCode, msg);
    }

    @Implementation
    protected static void nativeOnUserResult(String className, int retCode, String msg) {
        callback(className, retCode, msg);
    }

    @Implementation
    protected static void nativeOnFeeResult(String className, int retCode, String msg) {
        callback(className, retCode, msg);
    }

    @Implementation
    protected static void nativeOnAdsResult(String className, int retCode, String msg) {
        callback(className, retCode, msg);
    }

    @Implementation
    protected static void nativeOnPushResult(String className, int retCode, String msg) {
        callback(className, retCode, msg);
    }

    private static void callback(String className, int retCode, String msg) {
        String line = className + " " + retCode + " " + msg;
        callbacks.add(line);
        System.out.println("engine callback: " + line);
    }
}
