/*
 * Wraps one error message as an error event. Unlike the other events it does not start from
 * getBaseJSON: getEventJSON assembles the message IDs, the current time in seconds, the Android ID
 * and the message under eventValue itself, and its own JSON errors go only to CALog.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.CALog;
import com.cocos.sdkhub.analytics.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends BaseEvent implements IEvent {
    private String entry = "";
    private String message = "";

    public ErrorEvent(Context context, String _message) {
        super(context);
        message = _message;
    }

    @Override
    public String getCategory() {
        return "error";
    }

    @Override
    public JSONObject getEventJSON() {
        // The message is nested as {"message": ...}; a null message leaves the key out, since
        // JSONObject.put removes a key whose value is null.
        JSONObject messageJS = new JSONObject();
        try {
            messageJS.put("message", message);
        } catch (JSONException e) {
            CALog.e(e);
        }

        JSONObject jsData = new JSONObject();
        try {
            jsData.put("lastMsgID", AppInfo.getLastMsgID());
            jsData.put("msgID", AppInfo.getMsgID(contextWR.get()));
            jsData.put("chargeTime", System.currentTimeMillis() / 1000);
            jsData.put("androidID", DeviceInfo.getAndroidID(contextWR.get()));
            jsData.put("eventTag", "successed");
            jsData.put("eventID", "error");
            jsData.put("eventValue", messageJS);
        } catch (JSONException e) {
            CALog.e(e);
        }
        return jsData;
    }
}
