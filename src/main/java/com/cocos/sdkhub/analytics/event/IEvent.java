package com.cocos.sdkhub.analytics.event;

import org.json.JSONObject;

/**
 * An analytics event: its JSON record and the category it is filed under.
 */
public interface IEvent {
    /**
     * The shown events build a new object on each call.
     */
    JSONObject getEventJSON();

    /**
     * Also written as the record's "category" field.
     */
    String getCategory();
}
