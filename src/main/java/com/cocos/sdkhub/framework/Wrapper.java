/*
 * Gives channel and plugin settings from a JSON file in the app's assets, parsed on first use and
 * cached in a static field. Every getter goes through settings(), so PluginWrapper.init must have
 * set the context before the first call. Missing keys read as empty strings through optString.
 */
package com.cocos.sdkhub.framework;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The channel and plugin settings, read once from the settings file in the app's assets.
 */
public class Wrapper {
    private static final String LOG_TAG = Wrapper.class.getSimpleName();
    private static final String SETTINGS_FILE = "sdkhub_config.json";
    private static JSONObject sSettings = null;

    public static String getHashTableValue(Hashtable<String, String> hashtable, String key,
                                           String defaultValue) {
        String value = hashtable.get(key);
        return value == null ? defaultValue : value;
    }

    public static String getChannelId() {
        return settings().optString("channelId");
    }

    public static String logLevel() {
        return settings().optString("logLevel");
    }

    public static Hashtable<String, String> getChannelInfo() {
        Hashtable<String, String> channelInfo = new Hashtable<>();
        channelInfo.put("nameChannel", settings().optString("nameChannel"));
        return channelInfo;
    }

    /**
     * Plugin name to its "type", "idPlugin" and "version".
     */
    public static Hashtable<String, Hashtable<String, String>> getPluginInfo() {
        Hashtable<String, Hashtable<String, String>> pluginInfo = new Hashtable<>();
        // Without a "plugins" object the result is an empty table.
        JSONObject plugins = settings().optJSONObject("plugins");
        if (plugins == null) {
            return pluginInfo;
        }
        for (Iterator<String> names = plugins.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject plugin = plugins.optJSONObject(name);
            Hashtable<String, String> info = new Hashtable<>();
            // Each plugin gets all three keys; a key missing from the file is stored as "".
            for (String key : new String[]{"type", "idPlugin", "version"}) {
                info.put(key, plugin.optString(key));
            }
            pluginInfo.put(name, info);
        }
        return pluginInfo;
    }

    /**
     * Synchronized so threads calling at the same time parse the file only once.
     */
    private static synchronized JSONObject settings() {
        if (sSettings == null) {
            try (InputStream in = PluginWrapper.getContext().getAssets().open(SETTINGS_FILE)) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                sSettings = new JSONObject(text.toString("UTF-8"));
            } catch (Exception e) {
                PluginHelper.logE(LOG_TAG, "can't read " + SETTINGS_FILE, e);
                // A failed read is not cached: this call gets an empty object and the next call
                // tries the file again, for example once the context has been set.
                return new JSONObject();
            }
        }
        return sSettings;
    }
}
