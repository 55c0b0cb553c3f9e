/*
 * Sends four payment stages through CAFee after init and checks what reaches the collector. Begin
 * and cancel take only amount, order, pay type, subject and currency. Success and failure add
 * virtual currency, account and shop fields, and failure also adds a description.
 */
package com.cocos.sdkhub.analytics;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class CAFeeTest extends HostTestBase {
    @Test
    public void paymentStagesAreSentInShortAndLongForm() throws Exception {
        initGame();
        CAFee.feeBegin("6", "o-1", "card", "gems", "CNY");
        CAFee.feeSuccess("6", "o-1", "card", "gems", "CNY", "60", "acc-1", "shop", "s1", "3", "m2");
        CAFee.feeFailed("6", "o-2", "card", "gems", "CNY", "60", "acc-1", "shop", "s1", "3", "m2", "declined");
        CAFee.feeCanceled("6", "o-3", "card", "gems", "CNY");

        JSONObject begin = await("pay", "started");
        assertEquals("paySDK", begin.getString("category"));
        assertEquals("6", begin.getJSONObject("eventValue").getString("currencyAmount"));
        // Begin takes no account, yet accountID still arrives, as an empty string; getString would
        // throw if the key were absent.
        assertEquals("", begin.getJSONObject("eventValue").getString("accountID"));
        JSONObject success = await("pay", "successed").getJSONObject("eventValue");
        assertEquals("60", success.getString("virtualCurrencyAmount"));
        assertEquals("acc-1", success.getString("accountID"));
        JSONObject failed = await("pay", "failed");
        // The failure description sits at the record's top level, while order details stay under
        // eventValue.
        assertEquals("declined", failed.getString("expendFailDesc"));
        assertEquals("o-2", failed.getJSONObject("eventValue").getString("orderID"));
        assertEquals("o-3", await("pay", "cancelled").getJSONObject("eventValue").getString("orderID"));
    }
}
