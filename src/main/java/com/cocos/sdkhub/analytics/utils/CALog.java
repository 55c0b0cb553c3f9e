/*
 * Writes messages to the Android log under one tag with a fixed prefix. A static flag silences
 * info, debug and verbose output, while errors and warnings are always written.
 */
package com.cocos.sdkhub.analytics.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * CALog is the logger
 */
public class CALog {
    private static boolean showLog = true;
    private static final String TAG = "CocosAnalytics";
    private static final String LOG_PREFIX = "==> ";

    /**
     * Update log show flag for i, d and v.
     *
     * @param show requested flag
     */
    public static void enableLogging(boolean show) {
        showLog = show;
        // Logged after the flag is updated, so switching logging off prints nothing here.
        i("enableLogging: " + show);
    }

    public static void i(String msg) {
        if (showLog) {
            Log.i(TAG, LOG_PREFIX + msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, LOG_PREFIX + msg);
    }

    public static void e(Throwable ex) {
        // Renders the full stack trace into a string so it is written as a single error entry.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        ex.printStackTrace(printWriter);
        Log.e(TAG, LOG_PREFIX + writer.toString());
    }

    public static void w(String msg) {
        Log.w(TAG, LOG_PREFIX + msg);
    }

    public static void d(String msg) {
        if (showLog) {
            Log.d(TAG, LOG_PREFIX + msg);
        }
    }

    public static void v(String msg) {
        if (showLog) {
            Log.v(TAG, LOG_PREFIX + msg);
        }
    }

}
