/*
 * Builds usage records for init, plugin creation, plugin results and function calls, and sends
 * each one to a fixed counter URL. A record is a Hashtable whose toString, with braces swapped for
 * brackets, becomes the ref query parameter. Records other than init are appended to a shared
 * static list, and pop then drains the whole list. Each public method catches and drops its own
 * exceptions, so callers never see a statistics failure.
 */
package com.cocos.sdkhub.framework;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Statistics {

    private static String LOG_TAG = Statistics.class.getSimpleName();
    private static String appID = "YOUR_APP_ID";
    private static String url = "http://stats.example/k.js";
    private static ArrayList<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();

    public static void initInfo() {
        try {
            Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
            Hashtable<String, String> infos = new Hashtable<>();
            infos.put("action", "init");
            infos.put("game_name", PluginHelper.getApplicationName());
            infos.put("game_version", PluginHelper.getApplicationVersion());
            infos.put("channel_id", Wrapper.getChannelId());
            infos.put("framework_version", NativeInvoker.getFrameworkVersion());

            // When the channel id equals "999999", the channel name is the literal NONE instead of
            // the channel table's nameChannel entry.
            if("999999".equals(Wrapper.getChannelId())){
                infos.put("channel_name", "NONE");
            }else {
                infos.put("channel_name", channelInfo.get("nameChannel"));
            }
            // Init is sent directly with countNow and does not pass through the list.
            countNow(getRef(infos));
        } catch (Exception e) {

        }
    }

    public static void createPlugin(String pluginName, int type) {
        try {
            Wrapper.getChannelInfo();
            Hashtable<String, Hashtable<String, String>> pluginInfo = Wrapper.getPluginInfo();
            Hashtable<String, String> infos = new Hashtable<>();
            infos.put("action", "createPlugin");
            infos.put("plugin_name", pluginName);
            if("999999".equals(Wrapper.getChannelId())){
                infos.put("plugin_type", String.valueOf(type));
                infos.put("plugin_id", Wrapper.getChannelId());
                infos.put("plugin_version", "0.1.1");
            }else {
                // A plugin name missing from the plugin table throws here; the catch below drops
                // it and nothing is recorded.
                infos.put("plugin_type", pluginInfo.get(pluginName).get("type"));
                infos.put("plugin_id", pluginInfo.get(pluginName).get("idPlugin"));
                infos.put("plugin_version", pluginInfo.get(pluginName).get("version"));
            }

            list.add(infos);
            pop();
        } catch (Exception e) {

        }
    }

    public static void onResult( String pluginName, int code, String msg) {
        try {
            Wrapper.getChannelInfo();
            Hashtable<String, String> infos = new Hashtable<>();
            infos.put("action", "onResult");
            infos.put("plugin_name", pluginName);
            infos.put("code", String.valueOf(code));
            // Hashtable rejects null values, so a null msg throws at this put and the result is
            // not recorded.
            infos.put("msg", msg);

            list.add(infos);
            pop();
        } catch (Exception e) {

        }
    }

    public static void callFunction(String pluginName, String functionName) {
        try {
            Wrapper.getChannelInfo();
            Hashtable<String, String> infos = new Hashtable<>();
            infos.put("action", "callFunction");
            infos.put("plugin_name", pluginName);
            infos.put("function_name", functionName);

            list.add(infos);
            pop();
        } catch (Exception e) {

        }
    }

    private static String getRef(Hashtable<String, String> ref) {
        // Example: a table holding only action=init becomes "[action=init]". Entry order follows
        // Hashtable's internal order, and braces inside values are swapped too.
        return ref.toString().replace('{', '[').replace('}', ']');
    }

    private static void pop() {
        try {
            Iterator<Hashtable<String, String>> iterator = list.iterator();
            while (iterator.hasNext()) {
                countNow(getRef(iterator.next()));
                // Removal happens only after countNow returns, so an exception from countNow
                // leaves the current and later records in the list for the next pop.
                iterator.remove();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends one record to the counter, off the calling thread, when the native side says
     * statistics are on.
     */
    private static void countNow(final String ref) {
        // When statistics are off, pop still removes the record, so it is discarded rather than
        // kept for later.
        if (!NativeInvoker.getStatisticsStatus()) {
            return;
        }
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                // appID and ref are URL-encoded as UTF-8 and appended as query parameters to the
                // fixed url.
                conn = (HttpURLConnection) new URL(url + "?appID=" + URLEncoder.encode(appID, "UTF-8")
                        + "&ref=" + URLEncoder.encode(ref, "UTF-8")).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Reading the response code makes the request actually go out; the code itself is
                // not used.
                conn.getResponseCode();
            } catch (Exception e) {
                // Network failures are only logged; the record is not sent again.
                PluginHelper.logE(LOG_TAG, "countNow failed", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }
}
