/*
 * Sends custom events with a lifecycle stage (started, successed, cancelled, failed) through
 * CAAgent. Each JSONObject method checks init, reports blank or reserved event IDs with an error
 * event, wraps the ID, stage tag and value in a JSON object, and queues it as a CustomEvent of
 * type "custom". Each String overload parses the text into a JSONObject and delegates to its
 * JSONObject twin.
 */
package com.cocos.sdkhub.analytics;

import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CACustomEvent {

    /**
     * Event IDs reserved for built-in events; filled lazily by eventFilter and used only as a key
     * set.
     */
    static HashMap<String, String> reservedEventIDs = new HashMap<String, String>();

    private static boolean eventFilter(String eventID) {
        // Fills the set on the first call, while it is still empty; a match on any of the eight
        // IDs, case-sensitive, makes the filter return true.
        if (reservedEventIDs.size() <= 0) {
            reservedEventIDs.put("init", "");
            reservedEventIDs.put("pay", "");
            reservedEventIDs.put("task", "");
            reservedEventIDs.put("barrier", "");
            reservedEventIDs.put("item", "");
            reservedEventIDs.put("advertising", "");
            reservedEventIDs.put("role", "");
            reservedEventIDs.put("virtual", "");
        }

        return reservedEventIDs.containsKey(eventID);
    }

    public static void onStarted(String eventID, JSONObject eventValue) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        // Blank, whitespace-only or reserved IDs are reported and dropped; "pay", for example, is
        // refused here, and it is also the ID CAFee sends.
        if (TextUtils.isEmpty(eventID) || TextUtils.getTrimmedLength(eventID) == 0 ||
                eventFilter(eventID)) {
            CAAgent.sharedInstance().sendError("eventID would not be an invalid string!");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventTag", "started");
            jsonObject.put("eventID", eventID);
            jsonObject.put("eventValue", eventValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "custom", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    public static void onStarted(String eventID, String eventValue) {
        try {
            // Wrapping the text in brackets and reading element 0 turns "{\"lv\":3}" into that
            // object; text that is not a JSON object, such as "5" or an empty string, throws and
            // is reported.
            JSONArray jsonArray = new JSONArray("[" + eventValue + "]");
            JSONObject obj = jsonArray.getJSONObject(0);
            // Parsing happens before the init check, which runs in the delegate.
            CACustomEvent.onStarted(eventID, obj);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
    }

    public static void onSuccess(String eventID, JSONObject eventValue) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        if (TextUtils.isEmpty(eventID) || TextUtils.getTrimmedLength(eventID) == 0
                || eventFilter(eventID)) {
            CAAgent.sharedInstance().sendError("eventID would not be an empty string!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The stage tag is spelled "successed", the same value CAEvent and CAFee send.
            jsonObject.put("eventTag", "successed");
            jsonObject.put("eventID", eventID);
            jsonObject.put("eventValue", eventValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "custom", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    public static void onSuccess(String eventID, String eventValue) {
        try {
            // Uses the same bracket-wrapping parse as the other String overloads; failures are
            // reported, not thrown.
            JSONArray jsonArray = new JSONArray("[" + eventValue + "]");
            JSONObject obj = jsonArray.getJSONObject(0);
            CACustomEvent.onSuccess(eventID, obj);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
    }

    public static void onCancelled(String eventID, JSONObject eventValue) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        if (TextUtils.isEmpty(eventID) || TextUtils.getTrimmedLength(eventID) == 0
                || eventFilter(eventID)) {
            CAAgent.sharedInstance().sendError("eventID would not be an empty string!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Cancelled events share the payload shape of started and success events; only the tag
            // differs.
            jsonObject.put("eventTag", "cancelled");
            jsonObject.put("eventID", eventID);
            jsonObject.put("eventValue", eventValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "custom", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    public static void onCancelled(String eventID, String eventValue) {
        try {
            JSONArray jsonArray = new JSONArray("[" + eventValue + "]");
            JSONObject obj = jsonArray.getJSONObject(0);
            CACustomEvent.onCancelled(eventID, obj);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
    }

    public static void onFailed(String eventID, JSONObject eventValue, String eventFailDesc) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        if (TextUtils.isEmpty(eventID) || TextUtils.getTrimmedLength(eventID) == 0
                || eventFilter(eventID)) {
            CAAgent.sharedInstance().sendError("eventID would not be an empty string!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventTag", "failed");
            jsonObject.put("eventID", eventID);
            // eventFailDesc sits beside eventTag at the top level, not inside eventValue.
            jsonObject.put("eventFailDesc", eventFailDesc);
            jsonObject.put("eventValue", eventValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "custom", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    public static void onFailed(String eventID, String eventValue, String eventFailDesc) {
        try {
            // Same parse as the other String overloads; eventFailDesc is passed through unchanged.
            JSONArray jsonArray = new JSONArray("[" + eventValue + "]");
            JSONObject obj = jsonArray.getJSONObject(0);
            CACustomEvent.onFailed(eventID, obj, eventFailDesc);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
    }
}
