package com.cocos.sdkhub.analytics;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad events. All three stages write eventID "advertising", which CACustomEvent reserves so custom
 * events can't use it, under the "adSDK" category.
 */
public class CAAds {

    /**
     * Sent with no values besides adID.
     */
    public static void begin(String adID) {
        sendStage("started", null, adID);
    }

    public static void complete(String adID, String duration, String profit) {
        sendStage("successed", null, adID, "duration", duration, "profit", profit);
    }

    public static void failed(String adID, String failDesc) {
        sendStage("failed", failDesc, adID);
    }

    /**
     * Values go in as given, after adID as key and value pairs; a null value leaves its key out.
     */
    private static void sendStage(String eventTag, String failDesc, String adID, String... values) {
        // Nothing is queued until the SDK has been initialised.
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        JSONObject value = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            value.put("adID", adID);
            // Values must come in key and value pairs. An odd count reads past the end of the
            // array.
            for (int i = 0; i < values.length; i += 2) {
                value.put(values[i], values[i + 1]);
            }
            jsonObject.put("eventTag", eventTag);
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
