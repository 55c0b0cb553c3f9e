/*
 * Builds the event sent when the app goes to the background: a view event on top of the common
 * fields from getBaseJSON, whose eventValue spans from the session time saved by CommonUtil to
 * now, both in epoch seconds.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEvent extends BaseEvent implements IEvent {
    public ActivityEvent(Context context) {
        super(context);
    }

    @Override
    public JSONObject getEventJSON() {
        JSONObject eventObj = this.getBaseJSON();
        long sessionSaveTime = CommonUtil.getSessionSaveTime(contextWR.get());
        // Integer division to whole seconds, e.g. 5250 ms becomes 5.
        long sessionNowTime = System.currentTimeMillis() / 1000;
        JSONObject accObj = new JSONObject();
        try {
            accObj.put("start", sessionSaveTime);
            accObj.put("end", sessionNowTime);
            accObj.put("action", "background");
            eventObj.put("eventTag", "successed");
            eventObj.put("eventID", "view");
            eventObj.put("eventValue", accObj);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        return eventObj;
    }

    @Override
    public String getCategory() {
        return "view";
    }
}
