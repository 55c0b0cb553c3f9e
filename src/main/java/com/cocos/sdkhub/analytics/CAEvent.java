/*
 * Sends simple named events without a value through CAAgent, each as a CustomEvent of type
 * "custom" carrying only a stage tag and the name as eventID. Every method returns silently before
 * init and reports blank names through sendError; unlike CACustomEvent, names are not checked
 * against the reserved IDs.
 */
package com.cocos.sdkhub.analytics;

import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class CAEvent {
    public static void onEvent(String eventName) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        // Whitespace-only names are rejected along with empty ones.
        if (TextUtils.isEmpty(eventName) || TextUtils.getTrimmedLength(eventName) == 0) {
            CAAgent.sharedInstance().sendError("eventName would not be an empty string!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventTag", "successed");
            jsonObject.put("eventID", eventName);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "custom", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Pairs with onEventEnd; in this code the two events are linked only by sharing the same
     * eventID.
     */
    public static void onEventStart(String eventName) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        if (TextUtils.isEmpty(eventName) || TextUtils.getTrimmedLength(eventName) == 0) {
            CAAgent.sharedInstance().sendError("eventName would not be an empty string!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventTag", "started");
            jsonObject.put("eventID", eventName);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "custom", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    public static void onEventEnd(String eventName) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        if (TextUtils.isEmpty(eventName) || TextUtils.getTrimmedLength(eventName) == 0) {
            CAAgent.sharedInstance().sendError("eventName would not be an empty string!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Same "successed" payload as onEvent, so an end event and a one-shot event with the
            // same name are identical.
            jsonObject.put("eventTag", "successed");
            jsonObject.put("eventID", eventName);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "custom", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }
}
