package com.cocos.sdkhub.analytics.protocol;

import org.json.JSONException;

/**
 * Definition of Message struct
 * */
public class MyMessage {
    /**
     * Status codes compared against by isSuccess and isValid; only STATUS_SUCCESS is ever assigned
     * here.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_MISS_APPID = 101;
    private static final int STATUS_APP_NOT_EXIST = 102;
    private static final int STATUS_APP_SIGN_ERROR = 103;
    private static final int STATUS_JSON_INVALID = 104;

    private int status = STATUS_SUCCESS;

    /**
     * The JSON argument is not read; every instance starts and stays successful.
     */
    public MyMessage(String jsonStr) throws JSONException {
        status = STATUS_SUCCESS;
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
