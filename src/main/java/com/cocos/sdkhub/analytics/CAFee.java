/*
 * Reports the stages of a payment (started, successed, failed, cancelled) as CustomEvents of type
 * "paySDK" with eventID "pay". Each full method returns silently before init, copies its arguments
 * into a value object under different field names, wraps it with the stage under expendTag and
 * queues it through CAAgent. The five-argument overloads fill the optional fields with empty
 * strings. Unlike the other event classes, arguments are not validated, so empty amounts or order
 * IDs are sent as given.
 */
package com.cocos.sdkhub.analytics;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class CAFee {

    /**
     * Short form: quantity, account, partner, server, level and mission are sent as empty strings.
     */
    public static void feeBegin(String expendAmount,
                                String expendOrderID,
                                String expendPaymentType,
                                String expendSubjectID,
                                String expendCurrencyType) {
        feeBegin(expendAmount, expendOrderID, expendPaymentType, expendSubjectID,
                expendCurrencyType, "", "", "", "", "", "");
    }

    /**
     * Full form: every argument is stored as given, none is checked for blank or numeric content,
     * and currencyAmount stays a string.
     */
    public static void feeBegin(String expendAmount,
                                String expendOrderID,
                                String expendPaymentType,
                                String expendSubjectID,
                                String expendCurrencyType,
                                String expendQuantity,
                                String expendAccount,
                                String expendSaler,
                                String expendGameServer,
                                String expendLevel,
                                String expendMission) {
        // Nothing is queued before init, not even an error event.
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        // value holds the order details; jsonObject is the envelope that reaches LogManager inside
        // the CustomEvent.
        JSONObject value = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            // Several fields are renamed: expendAccount becomes accountID, expendSaler becomes
            // partner, expendQuantity becomes virtualCurrencyAmount and expendAmount becomes
            // currencyAmount.
            value.put("orderID", expendOrderID);
            value.put("accountID", expendAccount);
            value.put("partner", expendSaler);
            value.put("currencyAmount", expendAmount);
            value.put("currencyType", expendCurrencyType);
            value.put("virtualCurrencyAmount", expendQuantity);
            value.put("subjectID", expendSubjectID);
            value.put("paymentType", expendPaymentType);
            value.put("gameServer", expendGameServer);
            value.put("level", expendLevel);
            value.put("mission", expendMission);
            // The stage goes under expendTag, not the eventTag key used by CACustomEvent and
            // CAEvent.
            jsonObject.put("expendTag", "started");
            jsonObject.put("eventID", "pay");
            jsonObject.put("eventValue", value);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        // The type "paySDK" sets these apart from the "custom" events of the other classes.
        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "paySDK", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Short form with the same empty defaults as feeBegin.
     */
    public static void feeSuccess(String expendAmount,
                                  String expendOrderID,
                                  String expendPaymentType,
                                  String expendSubjectID,
                                  String expendCurrencyType) {
        feeSuccess(expendAmount, expendOrderID, expendPaymentType, expendSubjectID,
                expendCurrencyType, "", "", "", "", "", "");
    }

    public static void feeSuccess(String expendAmount,
                                  String expendOrderID,
                                  String expendPaymentType,
                                  String expendSubjectID,
                                  String expendCurrencyType,
                                  String expendQuantity,
                                  String expendAccount,
                                  String expendSaler,
                                  String expendGameServer,
                                  String expendLevel,
                                  String expendMission) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        JSONObject value = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            // Each stage rebuilds the full value object, so stages of one order share only the
            // values the caller passes again, such as expendOrderID.
            value.put("orderID", expendOrderID);
            value.put("accountID", expendAccount);
            value.put("partner", expendSaler);
            value.put("currencyAmount", expendAmount);
            value.put("currencyType", expendCurrencyType);
            value.put("virtualCurrencyAmount", expendQuantity);
            value.put("subjectID", expendSubjectID);
            value.put("paymentType", expendPaymentType);
            value.put("gameServer", expendGameServer);
            value.put("level", expendLevel);
            value.put("mission", expendMission);
            // Same value layout as feeBegin; only the expendTag value differs.
            jsonObject.put("expendTag", "successed");
            jsonObject.put("eventID", "pay");
            jsonObject.put("eventValue", value);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "paySDK", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Short form: seven empty strings fill the six optional order fields and the failure
     * description.
     */
    public static void feeFailed(String expendAmount,
                                 String expendOrderID,
                                 String expendPaymentType,
                                 String expendSubjectID,
                                 String expendCurrencyType) {
        feeFailed(expendAmount, expendOrderID, expendPaymentType, expendSubjectID,
                expendCurrencyType, "", "", "", "", "", "", "");
    }

    /**
     * expendFailDesc is the twelfth argument, after the same eleven order fields as feeBegin.
     */
    public static void feeFailed(String expendAmount,
                                 String expendOrderID,
                                 String expendPaymentType,
                                 String expendSubjectID,
                                 String expendCurrencyType,
                                 String expendQuantity,
                                 String expendAccount,
                                 String expendSaler,
                                 String expendGameServer,
                                 String expendLevel,
                                 String expendMission,
                                 String expendFailDesc) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        JSONObject value = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            value.put("orderID", expendOrderID);
            value.put("accountID", expendAccount);
            value.put("partner", expendSaler);
            value.put("currencyAmount", expendAmount);
            value.put("currencyType", expendCurrencyType);
            value.put("virtualCurrencyAmount", expendQuantity);
            value.put("subjectID", expendSubjectID);
            value.put("paymentType", expendPaymentType);
            value.put("gameServer", expendGameServer);
            value.put("level", expendLevel);
            value.put("mission", expendMission);
            jsonObject.put("expendTag", "failed");
            jsonObject.put("eventID", "pay");
            // The failure description sits at envelope level beside expendTag, not inside
            // eventValue.
            jsonObject.put("expendFailDesc", expendFailDesc);
            jsonObject.put("eventValue", value);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "paySDK", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Short form with the same six empty defaults as feeBegin and feeSuccess.
     */
    public static void feeCanceled(String expendAmount,
                                   String expendOrderID,
                                   String expendPaymentType,
                                   String expendSubjectID,
                                   String expendCurrencyType) {
        feeCanceled(expendAmount, expendOrderID, expendPaymentType, expendSubjectID,
                expendCurrencyType, "", "", "", "", "", "");
    }

    public static void feeCanceled(String expendAmount,
                                   String expendOrderID,
                                   String expendPaymentType,
                                   String expendSubjectID,
                                   String expendCurrencyType,
                                   String expendQuantity,
                                   String expendAccount,
                                   String expendSaler,
                                   String expendGameServer,
                                   String expendLevel,
                                   String expendMission) {
        if (!CAAgent.sharedInstance().checkSDKInit()) {
            return;
        }

        JSONObject value = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            value.put("orderID", expendOrderID);
            value.put("accountID", expendAccount);
            value.put("partner", expendSaler);
            value.put("currencyAmount", expendAmount);
            value.put("currencyType", expendCurrencyType);
            value.put("virtualCurrencyAmount", expendQuantity);
            value.put("subjectID", expendSubjectID);
            value.put("paymentType", expendPaymentType);
            value.put("gameServer", expendGameServer);
            value.put("level", expendLevel);
            value.put("mission", expendMission);
            // The tag is "cancelled" with two l's, although the method is named feeCanceled.
            jsonObject.put("expendTag", "cancelled");
            jsonObject.put("eventID", "pay");
            jsonObject.put("eventValue", value);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(),
                "paySDK", jsonObject);
        CAAgent.sharedInstance().addEvent(customEvent);
    }
}
