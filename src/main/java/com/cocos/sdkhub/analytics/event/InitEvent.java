/*
 * Builds the init record: the base fields from getBaseJSON with eventID "init", eventTag
 * "successed" and an eventValue holding the package name, version code, IMEI, IP and MAC address.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.utils.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent by init and by each new session: the device and app facts that no other event carries.
 */
public class InitEvent extends BaseEvent implements IEvent {
    public InitEvent(Context context) {
        super(context);
    }

    @Override
    public JSONObject getEventJSON() {
        JSONObject eventObj = this.getBaseJSON();
        // Only a weak reference is held, so this can be null once the context has been collected.
        Context context = contextWR.get();
        JSONObject deviceObj = new JSONObject();
        try {
            deviceObj.put("packageName", AppInfo.getAppPackageName(context));
            deviceObj.put("versionCode", AppInfo.getAppVersionCode(context));
            deviceObj.put("imei", AppInfo.getIMEI(context));
            deviceObj.put("ip", AppInfo.getIpAddress(context));
            deviceObj.put("mac", AppInfo.getMacAddress(context));
            eventObj.put("eventTag", "successed");
            eventObj.put("eventID", "init");
            eventObj.put("eventValue", deviceObj);
        } catch (JSONException e) {
            // On a JSON error an error event goes out and the object built so far is still
            // returned, so some fields may be missing.
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        return eventObj;
    }

    @Override
    public String getCategory() {
        return "init";
    }
}
