/*
 * Forwards plugin results into the analytics classes CAUser, CAFee and CAAds. Each on*Result
 * method reads the plugin's current state table and, for a few specific result codes, sends the
 * matching analytics event with values taken from that table. NativeInvoker calls these on the GL
 * thread before handing the same result to native code. Codes not listed in a switch send nothing.
 */
package com.cocos.sdkhub.framework;

import com.cocos.sdkhub.analytics.CAAds;
import com.cocos.sdkhub.analytics.CAFee;
import com.cocos.sdkhub.analytics.CAUser;
import com.cocos.sdkhub.framework.ifs.InterfaceAds;
import com.cocos.sdkhub.framework.ifs.InterfaceFee;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;

import java.util.Hashtable;

public class AnalyticsHelper {

    public static void onUserResult(InterfaceUser plugin, int code, String msg){
        Hashtable<String, String> hashtable = plugin.getUserStateInfo();
        switch (code) {
            case 2:
                // Code 2 records a login with the plugin's userID (empty default) and the channel
                // id; the two zero arguments are fixed.
                CAUser.loginSuccess(Wrapper.getHashTableValue(hashtable,"userID","") , 0, 0, Wrapper.getChannelId());
                break;
            case 5:
                CAUser.loginFailed(msg);
                break;
            case 7:
                CAUser.logout();
                break;
            default:
                break;
        }
    }

    public static void onFeeResult(InterfaceFee plugin, int code, String msg){
        Hashtable<String, String> hashtable = plugin.getFeeStateInfo();
        // All five fee fields are read before the switch because each of the three reported
        // outcomes sends the same set.
        String amount = Wrapper.getHashTableValue(hashtable,"amount", "");
        String orderId = Wrapper.getHashTableValue(hashtable,"orderID", "");
        String payType = Wrapper.getHashTableValue(hashtable,"payType","");
        String subjectId = Wrapper.getHashTableValue(hashtable,"subjectID","");
        String currencyType = Wrapper.getHashTableValue(hashtable, "currencyType","");

        switch (code) {
            case 0:
                CAFee.feeSuccess(amount, orderId, payType, subjectId, currencyType);
                break;
            case 1:
                // The failure event takes six extra fields that are left empty here; the plugin
                // message fills the last slot.
                CAFee.feeFailed(amount, orderId, payType, subjectId, currencyType,
                        "", "" , "", "","" ,"", msg);
                break;
            case 2:
                CAFee.feeCanceled(amount, orderId, payType, subjectId, currencyType);
                break;
            default:
                break;
        }
    }

    public static void onAdsResult(InterfaceAds plugin, int code, String msg){
        Hashtable<String, String> hashtable = plugin.getAdsStateInfo();
        switch (code) {
            case 11:
                CAAds.failed(Wrapper.getHashTableValue(hashtable,"id",""), msg);
                break;
            case 1:
                CAAds.begin(Wrapper.getHashTableValue(hashtable,"id",""));
                break;
            case 8:
                // Code 8 reports completion with the ad id, a fixed "0" and the profit value from
                // the state table.
                CAAds.complete(Wrapper.getHashTableValue(hashtable,"id",""), "0",
                        Wrapper.getHashTableValue(hashtable,"profit",""));
                break;
            default:
                break;
        }
    }

    public static void loginStart(){
        CAUser.loginStart(Wrapper.getChannelId());
    }

    public static void feeStart(){
        // Marks the start of a payment with every field empty, because no order details are passed
        // in.
        CAFee.feeBegin("","","","","");
    }
}
