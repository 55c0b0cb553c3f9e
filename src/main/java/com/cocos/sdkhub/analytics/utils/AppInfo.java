/*
 * Keeps process-wide static values for the analytics code. Callers set identifiers and user
 * attributes here and read them back later. Device and app details are looked up on first use and
 * cached in static fields. getUniqueID tries a chain of sources in order: the in-memory cache,
 * shared preferences, ANDROID_ID, then the MAC address found through getIpAddress, and finally a
 * random MD5 that it persists. getMsgID builds a new hash on every call from device data and a
 * counter, and getLastMsgID returns the latest one.
 */
package com.cocos.sdkhub.analytics.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * A helper class that stores global data and obtain various system infos
 **/
public class AppInfo {

    /**
     * Caller-set values start as empty strings, so each getter returns "" until its setter runs.
     * Setters store whatever is passed, including null.
     */
    private static String sChannelID = "";
    private static String sAppID = "";
    private static String sSecret = "";
    private static String sStoreID = "";
    private static String sCallNumber = "";
    private static String sEngine = "";
    private static String sUUID = "";
    /**
     * Last id produced by getMsgID; it stays "" until the first call.
     */
    private static String sMsgID = "";
    /**
     * Counter mixed into each message id and bumped after each call. Two ids made at the same
     * device time with the same random number therefore still hash different input.
     */
    private static long sMsgPlus = 0;
    private static String sUsersID = "";
    private static String sSex = "";
    private static String sAge = "";
    /**
     * -1 means the code has not been loaded yet; getAppVersionCode repeats the lookup on each call
     * while it stays -1.
     */
    private static int sVersionCode = -1;
    private static String sVersionName = "";

    public static void setChannelID(String channelID) {
        sChannelID = channelID;
    }

    public static String getChannelID() {
        return sChannelID;
    }

    public static void setAppID(String appID) {
        sAppID = appID;
    }

    public static String getAppID() {
        return sAppID;
    }

    public static void setSecret(String secret) {
        sSecret = secret;
    }

    public static String getSecret() {
        return sSecret;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static void setStoreID(String storeID) {
        sStoreID = storeID;
    }

    public static String getStoreID() {
        return sStoreID;
    }

    public static void setCallNumber(String callNumber) {
        sCallNumber = callNumber;
    }

    public static String getCallNumber() {
        return sCallNumber;
    }

    public static void setEngine(String engine) {
        sEngine = engine;
    }

    public static String getEngine() {
        return sEngine;
    }

    public static void setUserID(String usersID) {
        sUsersID = usersID;
    }

    public static String getUserID() {
        return sUsersID;
    }

    public static void setAge(String age) {
        sAge = age;
    }

    public static String getAge() {
        return sAge;
    }

    public static void setSex(String sex) {
        sSex = sex;
    }

    public static String getSex() {
        return sSex;
    }

    /**
     * Get User's Unique ID:
     */
    @SuppressWarnings("deprecation")
    public static String getUniqueID(Context context) {
        // Once sUUID is non-empty it is returned for the rest of the process, so later changes to
        // the stored preference are not seen.
        if (sUUID.length() > 0) {
            return sUUID;
        }
        sUUID = new SharedPrefUtil(context).getValue("_UniqueID", "");
        if (sUUID.length() > 0) {
            return sUUID;
        }
        // Values taken from ANDROID_ID or the MAC address are kept only in memory and never
        // written to preferences. Only the random fallback below is persisted.
        sUUID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (sUUID.length() > 0) {
            return sUUID;
        }
        sUUID = getMacAddress(context);
        if (sUUID.length() > 0) {
            return sUUID;
        }
        // Last resort is an MD5 of CCID, device time and Math.random(), saved under "_UniqueID" so
        // the next process start finds it at the preference step.
        sUUID = CommonUtil.md5(DeviceInfo.getCCID(context) + DeviceInfo.getDeviceTime() + Math.random());
        new SharedPrefUtil(context).setValue("_UniqueID", sUUID);
        return sUUID;
    }

    /**
     * Get App Version Name
     */
    public static String getAppVersionName(Context context) {
        // An empty name means it is not loaded yet, and a failed lookup leaves it empty, so the
        // next call tries again.
        if (sVersionName.equals("")) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    sVersionName = pi.versionName;
                }
            } catch (Exception e) {
                CALog.e(e);
            }
        }
        return sVersionName;
    }

    /**
     * Obtain App Version code
     *
     * @param context The current context
     * @return The version code (The default is -1, if an error occurs)
     */
    public static int getAppVersionCode(Context context) {
        // A null context returns -1 without touching the cache, so a later call with a real
        // context still loads the code.
        if (null == context) {
            CALog.v("context is null");
            return -1;
        }

        if (sVersionCode == -1) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sVersionCode = pi.versionCode;
            } catch (Exception e) {
                CALog.e(e);
            }
        }
        return sVersionCode;
    }

    /**
     * Get device attached IMEI code
     *
     * @param context The current context
     * @return Attached IMEI code
     */
    public static String getIMEI(Context context) {
        return DeviceInfo.getIMEI(context);
    }

    /**
     * Returns the same value as getIMEI, since both delegate to DeviceInfo.getIMEI.
     */
    public static String getDeviceId(Context context) {
        return DeviceInfo.getIMEI(context);
    }


    /**
     * Get current IP address
     *
     * @param context The current context
     * @return Current IP address
     */
    public static String getIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns null when no network is connected or the type is not mobile, Wi-Fi or Ethernet.
        // It also returns null when the mobile scan finds no address or throws.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Mobile networks scan interfaces for the first non-loopback IPv4 address; Wi-Fi asks
            // WifiManager; Ethernet uses the same scan as mobile.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                                return inetAddress.getHostAddress();
                        }
                    }
                } catch (SocketException ex) {
                    //ignore error
                }
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
                // WifiManager reports the IPv4 address as an int with the first octet in the
                // lowest byte, which intIP2StringIP unpacks.
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                return intIP2StringIP(ipAddress);
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return getLocalIp();
            }
        }
        return null;
    }

    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }


    private static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            //ignore error
        }
        // Fallback when no non-loopback IPv4 address is found or listing the interfaces fails, so
        // the Ethernet branch of getIpAddress never returns null.
        return "0.0.0.0";
    }

    public static String getMacAddress(Context context) {
        StringBuilder sb = new StringBuilder();
        byte[] mac;
        try {
            // Finds the interface that owns the current IP address and reads its hardware address.
            // Any exception along the way, including one from a lookup that finds no interface, is
            // caught and gives "".
            String ip = getIpAddress(context);
            mac = NetworkInterface.getByInetAddress(InetAddress.getByName(ip)).getHardwareAddress();
            if (mac == null) return "";
            for (byte n : mac) {
                // Each byte becomes two uppercase hex digits plus a colon: bytes 0x0A, 0x1B give
                // "0A:1B:", and the trailing colon is removed next to give "0A:1B".
                sb.append(String.format("%02X:", n));
            }
            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Get Unique Message ID
     *
     * @param context The current context
     * @return The unique id
     */
    public static String getMsgID(Context context) {
        // Every call overwrites sMsgID with a new MD5 hex string of CCID, device time, a random
        // number and the current counter value.
        sMsgID = CommonUtil.md5(DeviceInfo.getCCID(context) + DeviceInfo.getDeviceTime() + Math.random() + String.valueOf(sMsgPlus));
        sMsgPlus++;
        return sMsgID;
    }

    public static String getLastMsgID() {
        return sMsgID;
    }

    public static String notImplemented() {
        return "";
    }

}
