package com.cocos.sdkhub.framework.ifs;

import java.util.Hashtable;

/**
 * An ads plugin; its state table holds the current ad's "id" and "profit".
 */
public interface InterfaceAds {
    /**
     * A Hashtable cannot map a key to null; leave a key out instead.
     */
    Hashtable<String, String> getAdsStateInfo();
}
