package com.cocos.sdkhub.framework.ifs;

import java.util.Hashtable;

/**
 * A user (account) plugin; its state table holds the logged-in user's "userID".
 */
public interface InterfaceUser {
    /**
     * A Hashtable cannot hold null, so without a logged-in user "userID" must be left out.
     */
    Hashtable<String, String> getUserStateInfo();
}
