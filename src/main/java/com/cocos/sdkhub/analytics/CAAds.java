package com.cocos.sdkhub.analytics;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad events. All three stages write eventID "advertising", which CACustomEvent reserves so custom
 * events can't use it, under the "adSDK" category.
 */
public class CAAds {

    public static void begin(String adID) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        JSONObject value = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            value.put("adID", adID);
            jsonObject.put("eventTag", "started");
            jsonObject.put("eventID", "advertising");
            jsonObject.put("eventValue", value);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "adSDK", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Values go in as given; a null argument leaves its key out of eventValue.
     */
    public static void complete(String adID, String duration, String profit) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        JSONObject value = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            value.put("adID", adID);
            value.put("duration", duration);
            value.put("profit", profit);
            jsonObject.put("eventTag", "successed");
            jsonObject.put("eventID", "advertising");
            jsonObject.put("eventValue", value);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "adSDK", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    public static void failed(String adID, String failDesc) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        JSONObject value = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            value.put("adID", adID);
            jsonObject.put("eventTag", "failed");
            jsonObject.put("eventID", "advertising");
            // The failure text sits on the outer object, as CAFee and CACustomEvent place theirs.
            jsonObject.put("eventFailDesc", failDesc);
            jsonObject.put("eventValue", value);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "adSDK", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }
}
