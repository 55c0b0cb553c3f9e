/*
 * Builds an event from the shared base fields plus the caller's own JSON fields, under a category
 * the caller names; CAAds, for one, passes category "adSDK" with eventID, eventTag, eventFailDesc
 * and eventValue.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.CAAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * An event of any category whose own fields are given by the caller; they are laid over the base
 * fields.
 */
public class CustomEvent extends BaseEvent implements IEvent {
    private final String category;
    private final JSONObject data;

    public CustomEvent(Context context, String category, JSONObject data) {
        super(context);
        this.category = category;
        this.data = data;
    }

    @Override
    public JSONObject getEventJSON() {
        JSONObject eventObj = this.getBaseJSON();
        try {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // put replaces a base field of the same name, so the caller's value for a key
                // always wins over the base value.
                eventObj.put(key, data.get(key));
            }
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        return eventObj;
    }

    @Override
    public String getCategory() {
        return category;
    }
}
