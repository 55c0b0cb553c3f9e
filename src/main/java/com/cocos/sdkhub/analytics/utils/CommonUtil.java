/*
 * Shared helpers for the analytics code: permission and connectivity checks, hex-encoded MD5 and
 * SHA-1 digests, and session bookkeeping in shared preferences. Session state lives under the keys
 * session_id, session_save_time and pause_time, with times in whole seconds since the epoch.
 * updatePauseTime must run before isNewSession can ever report a new session. generateSession
 * stores both the id and its save time. Problems with the context, permissions or hashing in
 * isNetworkAvailable and md5 are reported through CAAgent's sendError.
 */
package com.cocos.sdkhub.analytics.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cocos.sdkhub.analytics.CAAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * CommonUtil provides some common functions
 **/
public class CommonUtil {

    static boolean checkPermissions(Context context, String permission) {
        // A null context or an empty permission name counts as not granted.
        if (null == context || permission.equals("")) {
            CALog.v("Incorrect permission");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check network availability.
     *
     * @param context The current context
     * @return TRUE: network is available, FALSE: not available
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            CAAgent.sharedInstance().sendError("context is null");
            return false;
        }

        // Both INTERNET and ACCESS_NETWORK_STATE must be granted. A missing one is reported
        // through sendError and the result is false.
        boolean hasNetworkPermission = CommonUtil.checkPermissions(context, "android.permission.INTERNET");
        if (hasNetworkPermission) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            boolean hasStatePermission = CommonUtil.checkPermissions(context, "android.permission.ACCESS_NETWORK_STATE");
            if (hasStatePermission) {
                // The lint warning is suppressed because ACCESS_NETWORK_STATE was checked just
                // above.
                @SuppressLint("MissingPermission") NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    return true;
                } else {
                    CALog.v("Network is not available.");
                }
            } else {
                CAAgent.sharedInstance().sendError("android.permission.ACCESS_NETWORK_STATE permission should be added into AndroidManifest.xml.");
            }
        } else {
            CAAgent.sharedInstance().sendError("android.permission.INTERNET permission should be added into AndroidManifest.xml.");
        }

        return false;
    }

    /**
     * 将字符串转成MD5值
     *
     * @param string 待加密字符串
     * @return 加密结果
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masks each byte to 0..255 and pads values below 16: byte 0x0A becomes "0a". A
                // successful digest therefore yields 32 lowercase hex characters.
                int h = aMessageDigest & 0xFF;
                if (h < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();
        } catch (Exception e) {
            // A failure is reported and the method falls through to return an empty string.
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        return "";
    }

    /**
     * 判断是否需要生成新的session
     *
     * @param context The current context
     * @return TRUE: need generate new session; FALSE: no need generating new session
     */
    public static boolean isNewSession(Context context) {
        long now = System.currentTimeMillis() / 1000;
        long pausetime = getPauseTime(context);
        // A pause time of 0 means none was recorded, so no new session is needed.
        if (0 == pausetime) {
            return false;
        } else if (now - pausetime > 60 * 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 生成新的session
     *
     * @param context The current context
     * @return session ID
     */
    public static String generateSession(Context context) {
        // The id depends only on CCID and device time, with no random part, and storing it also
        // refreshes session_save_time.
        String session_value = CommonUtil.md5(DeviceInfo.getCCID(context) + DeviceInfo.getDeviceTime());
        SharedPrefUtil sp = new SharedPrefUtil(context);
        sp.setValue("session_id", session_value);
        updateSessionSaveTime(context);
        return session_value;
    }

    public static String getSessionID(Context context) {
        // Reuses the stored id and creates and persists a new one only when none is saved yet.
        String session_value = new SharedPrefUtil(context).getValue("session_id", "");
        if (session_value.equals("")) {
            session_value = generateSession(context);
        }
        return session_value;
    }

    public static long getSessionSaveTime(Context context) {
        // When nothing is stored, the current time is returned as the default but is not saved.
        return new SharedPrefUtil(context).getValue("session_save_time", System.currentTimeMillis() / 1000);
    }

    public static void updateSessionSaveTime(Context context) {
        SharedPrefUtil sp = new SharedPrefUtil(context);
        sp.setValue("session_save_time", System.currentTimeMillis() / 1000);
    }

    /**
     * 获取暂停时间
     *
     * @param context The current context
     * @return 暂停时间（秒），未记录时为0
     */
    private static long getPauseTime(Context context) {
        return new SharedPrefUtil(context).getValue("pause_time", 0L);
    }

    public static void updatePauseTime(Context context) {
        SharedPrefUtil sp = new SharedPrefUtil(context);
        sp.setValue("pause_time", System.currentTimeMillis() / 1000);
    }

    static String getSHA1HexString(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(text.getBytes());
            byte[] sha1hash= md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aSha1HashByte : sha1hash) {
                // Bytes below 0x10 give a single hex digit and get a leading 0, which keeps the
                // result at 40 characters for the 20-byte SHA-1 digest.
                String hex = Integer.toHexString(0xFF & aSha1HashByte);
                if (hex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            //ignore
        }
        // Reached only when SHA-1 is unavailable.
        return "";
    }
}
