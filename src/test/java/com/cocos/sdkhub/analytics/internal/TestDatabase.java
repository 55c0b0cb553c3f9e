package com.cocos.sdkhub.analytics.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Test access to the SQLite store, which is package-private.
 */
public class TestDatabase {
    /** Closes the store, so that the next open uses the current test's files. */
    public static void reset() {
        SQLiteUtil.closeDataBase();
    }

    public static int count() {
        return SQLiteUtil.queryRecordsCount();
    }

    /** The stored records, in no order. */
    public static List<JSONObject> records() {
        List<JSONObject> records = new ArrayList<>();
        for (String text : SQLiteUtil.queryRecordsByCount(-1).values()) {
            try {
                records.add(new JSONObject(text));
            } catch (JSONException e) {
                // A stored record that isn't JSON fails the test instead of being skipped.
                throw new IllegalStateException(e);
            }
        }
        return records;
    }

    public static String playTime() {
        return SQLiteUtil.queryInfoFromTable("playTime");
    }
}
