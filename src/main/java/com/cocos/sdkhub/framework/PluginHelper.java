/*
 * Framework utilities used by the other classes. It reports network reachability from the Android
 * ConnectivityManager. Its logging helpers route every message through NativeInvoker to native
 * code at an android.util.Log priority. It also reads the host app's label and version name from
 * the PackageManager, using PluginWrapper's context.
 */
package com.cocos.sdkhub.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 框架层方法
 */
public class PluginHelper {

    public static String getLogLevel() {
        return Wrapper.logLevel();
    }

    public static boolean networkReachable(Context context) {
        boolean bRet;

        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated the same as having no active network.
            NetworkInfo netInfo = conn != null ? conn.getActiveNetworkInfo()
                    : null;
            // True only when an active network exists and reports itself available; any exception
            // in the lookup returns false instead.
            bRet = !(netInfo == null || !netInfo.isAvailable());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return bRet;
    }


    private static void outputLog(int level, String tag, String msg) {
        NativeInvoker.outputLog(level, tag, msg);
    }

    public static void logV(String tag, String content) {
        outputLog(Log.VERBOSE, tag, content);
    }

    public static void logE(String tag, String content) {
        outputLog(Log.ERROR, tag, content);
    }

    public static void logE(String tag, String content, Exception e) {
        // The exception text is appended on a new line, and the stack trace is also printed to
        // standard error.
        outputLog(Log.ERROR, tag, content + "\n" + e.toString());
        e.printStackTrace();
    }

    public static void logD(String tag, String content) {
        outputLog(Log.DEBUG, tag, content);
    }

    public static void logI(String tag, String content) {
        outputLog(Log.INFO, tag, content);
    }

    public static String getApplicationName() {
        PackageManager pkmng = null;
        ApplicationInfo info = null;
        try {
            pkmng = PluginWrapper.getContext().getApplicationContext().getPackageManager();
            info = pkmng.getApplicationInfo(PluginWrapper.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {}

        return (String) pkmng.getApplicationLabel(info);
    }

    public static String getApplicationVersion() {
        try {
            // Any failure in the package lookup returns an empty string instead of throwing to the
            // caller.
            PackageInfo inf = PluginWrapper.getContext().getApplicationContext()
                    .getPackageManager().getPackageInfo(PluginWrapper.getContext()
                            .getApplicationContext().getPackageName(), 0);
            return inf.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
