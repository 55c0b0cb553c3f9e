package com.cocos.sdkhub.analytics.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Definition of Message struct
 * */
public class MyMessage {
    /**
     * Status codes of the collector's answer, compared against by isSuccess and isValid.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_MISS_APPID = 101;
    private static final int STATUS_APP_NOT_EXIST = 102;
    private static final int STATUS_APP_SIGN_ERROR = 103;
    private static final int STATUS_JSON_INVALID = 104;

    private int status = STATUS_SUCCESS;

    /**
     * Reads the answer's "status" number; an answer without one throws.
     */
    public MyMessage(String jsonStr) throws JSONException {
        status = new JSONObject(jsonStr).getInt("status");
    }

    public boolean isSuccess() {
        return (status == STATUS_SUCCESS);
    }

    /**
     * Any status outside the four error codes counts as valid, including codes not listed here.
     */
    public boolean isValid(){
        return status != STATUS_MISS_APPID && status != STATUS_APP_NOT_EXIST
                && status != STATUS_APP_SIGN_ERROR && status != STATUS_JSON_INVALID;
    }
}
