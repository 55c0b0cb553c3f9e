/*
 * Reads the Android ID, SIM serial, IMEI and clock from the platform, turning a null context, a
 * missing telephony service, a null value or any thrown exception into an empty string, so callers
 * can put the result straight into JSON.
 */
package com.cocos.sdkhub.analytics.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts; each lookup gives "" when the device won't tell (no context, no permission,
 * nothing set).
 */
public class DeviceInfo {

    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM card's serial number.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCCID(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        }
        try {
            return orEmpty(tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public static long getDeviceTime() {
        // Milliseconds since the epoch, unlike the seconds BaseEvent writes to chargeTime.
        return System.currentTimeMillis();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        }
        try {
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        // getSystemService returns null when no telephony service exists, which the callers turn
        // into "".
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
