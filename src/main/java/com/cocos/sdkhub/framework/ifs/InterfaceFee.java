package com.cocos.sdkhub.framework.ifs;

import java.util.Hashtable;

/**
 * A payment plugin; its state table holds the current order ("amount", "orderID", "payType",
 * "subjectID", "currencyType").
 */
public interface InterfaceFee {
    /**
     * Amounts are strings here, for example "6", since a Hashtable holds only String values.
     */
    Hashtable<String, String> getFeeStateInfo();
}
