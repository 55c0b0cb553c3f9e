package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.CALog;
import com.cocos.sdkhub.analytics.utils.CommonUtil;
import com.cocos.sdkhub.analytics.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Common part of every event: the app and user identity kept in AppInfo, the device, the session
 * and the message IDs.
 */
public abstract class BaseEvent implements IEvent {
    /**
     * Held weakly, so a queued event does not keep the context alive.
     */
    protected WeakReference<Context> contextWR;

    public BaseEvent(Context context) {
        contextWR = new WeakReference<>(context);
    }

    /**
     * A new object each call, so subclasses can add their own fields to it.
     */
    protected JSONObject getBaseJSON() {
        // Null once the context has been collected. getAndroidID then gives "".
        Context context = contextWR.get();
        JSONObject baseObj = new JSONObject();
        try {
            // getBaseJSON runs after construction, so a category set in a subclass constructor, as
            // in CustomEvent, is already in place.
            baseObj.put("category", getCategory());
            baseObj.put("appID", AppInfo.getAppID());
            baseObj.put("storeID", AppInfo.getStoreID());
            baseObj.put("callNumber", AppInfo.getCallNumber());
            baseObj.put("engine", AppInfo.getEngine());
            baseObj.put("channelID", AppInfo.getChannelID());
            baseObj.put("userID", AppInfo.getUserID());
            baseObj.put("age", AppInfo.getAge());
            baseObj.put("sex", AppInfo.getSex());
            baseObj.put("uniqueID", AppInfo.getUniqueID(context));
            baseObj.put("sessionID", CommonUtil.getSessionID(context));
            baseObj.put("appVersion", AppInfo.getAppVersionName(context));
            // The last ID is read before getMsgID replaces it with this message's ID.
            baseObj.put("lastMsgID", AppInfo.getLastMsgID());
            baseObj.put("msgID", AppInfo.getMsgID(context));
            // In seconds, not milliseconds: 12345678 ms is written as 12345.
            baseObj.put("chargeTime", System.currentTimeMillis() / 1000);
            baseObj.put("androidID", DeviceInfo.getAndroidID(context));
        } catch (JSONException e) {
            // The partly filled object is still returned.
            CALog.e(e);
        }
        return baseObj;
    }
}
