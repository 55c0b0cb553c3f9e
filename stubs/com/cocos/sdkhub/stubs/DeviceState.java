/*
 * STAND-IN for the device's own state, which a phone has and Robolectric's device lacks until it
 * is set: an ANDROID_ID (in Settings.Secure, and in Settings.System, where AppInfo reads it and
 * Robolectric doesn't redirect to Secure) and an active, connected network. The project's code
 * stays as it is; tests and the example call this first.
 */
package com.cocos.sdkhub.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.robolectric.shadows.ShadowNetworkInfo;

public class DeviceState {
    public static final String ANDROID_ID = "5d1f0c3a9b7e2468";

    public static void setUp(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        setOnline(context, true);
    }

    /** Online: a connected Wi-Fi network is active; offline: none is. */
    public static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }
}
