package com.cocos.sdkhub.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  SharedPrefUtil is wrapper of SharePreferences
 */
public class SharedPrefUtil {
    /**
     * Every instance works on the same preference file, so all keys here share one namespace.
     */
    private SharedPreferences sp = null;
    private SharedPreferences.Editor edit = null;

    /**
     * Constructor
     *
     * @param ctx The current context
     */
    public SharedPrefUtil(Context ctx) {
        sp = ctx.getSharedPreferences("cocos_sdkhub_analytics_shared",
                Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    /**
     * Set long value for specific key
     *
     * @param key   The specific key
     * @param value The long value
     */
    public void setValue(String key, long value) {
        edit.putLong(key, value);
        // commit writes synchronously on the calling thread; every setter blocks until the write
        // finishes.
        edit.commit();
    }

    /**
     * Remove a key:value pair based upon given key
     *
     * @param key The specific key
     */
    public void removeKey(String key) {
        edit.remove(key);
        edit.commit();
    }

    /**
     * Set String value for specific key
     *
     * @param key   The specific key
     * @param value The String value
     */
    public void setValue(String key, String value) {
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Set Boolean value for specific key
     *
     * @param key   The specific key
     * @param value The Boolean value
     */
    public void setValue(String key, Boolean value) {
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Obtain value with specific key
     *
     * @param key   The specific key
     * @param value The default value
     */
    public long getValue(String key, long value) {
        // Reading a key stored under another type throws ClassCastException.
        return sp.getLong(key, value);
    }

    /**
     * Obtain value with specific key
     *
     * @param key   The specific key
     * @param value The default value
     */
    public String getValue(String key, String value) {
        return sp.getString(key, value);
    }

    /**
     * Obtain Boolean value with specific key
     *
     * @param key   The specific key
     * @param value The default value
     */
    public Boolean getValue(String key, Boolean value) {
        return sp.getBoolean(key, value);
    }

}
