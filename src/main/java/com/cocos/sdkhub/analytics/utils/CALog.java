package com.cocos.sdkhub.analytics.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * CALog is the logger
 */
public class CALog {
    /**
     * Only i, d and v honour this flag; e and w always log.
     */
    private static boolean showLog = true;
    private static final String TAG = "CocosAnalytics";
    private static final String LOG_PREFIX = "==> ";

    /**
     * Update log show flag. Verbose logging stays disabled regardless of the argument.
     *
     * @param show requested flag
     */
    public static void enableLogging(boolean show) {
        showLog = show;
        // Overrides the argument so i, d and v are always off after this call, including the log
        // on the next line.
        showLog = false;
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
