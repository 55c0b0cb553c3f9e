/*
 * Static entry points that turn account and role actions into analytics events: the event methods
 * each build a JSONObject of eventID, eventTag and an optional eventValue, wrap it in a
 * CustomEvent of type "account" and hand it to CAAgent.addEvent. Login, failure and logout also
 * keep session state: the user ID, age, sex and channel live in AppInfo, while the uid and channel
 * are also written to SharedPrefUtil, and logout reads them back from there. loginSuccess ends a
 * still-open session with logout before starting a new one and turns on CAAgent's heartbeat, which
 * logout turns off again. setAge and setGender only update AppInfo and send no event.
 */
package com.cocos.sdkhub.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.CustomEvent;
import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CAUser {
    /**
     * Values accepted by setGender; loginSuccess stores its gender argument in AppInfo without
     * checking it against these.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Records a login attempt with eventTag started and touches no stored user state; like the
     * other methods, it does nothing unless checkSDKInit() returns true.
     */
    public static void loginStart() {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        JSONObject jsData = new JSONObject();
        try {
            jsData.put("eventTag", "started");
            jsData.put("eventID", "login");
        } catch (JSONException e) {
            // A JSONException is only reported; the event below is still queued with whatever keys
            // were already set.
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsData);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Same event as loginStart(), but it first replaces the channel in AppInfo, and only once the
     * init check has passed.
     */
    public static void loginStart(String ChannelID) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        AppInfo.setChannelID(ChannelID);

        JSONObject jsData = new JSONObject();
        try {
            jsData.put("eventTag", "started");
            jsData.put("eventID", "login");
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsData);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Delegates with age 0 and gender 0, which equals GENDER_UNKNOWN.
     */
    public static void loginSuccess(String uid) {
        loginSuccess(uid, 0, 0);
    }

    /**
     * The channel is set before the delegate's init check, so it changes even when no event is
     * sent; the same holds for the ChannelID overload of loginFailed.
     */
    public static void loginSuccess(String uid, int age, int gender, String ChannelID) {
        AppInfo.setChannelID(ChannelID);
        loginSuccess(uid, age, gender);
    }

    /**
     * Starts a user session: rejects an empty or null uid, closes any previous session, stores the
     * new uid and profile, queues a login success event, then enables the heartbeat.
     */
    public static void loginSuccess(String uid, int age, int gender) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        if (TextUtils.isEmpty(uid)) {
            CAAgent.sharedInstance().sendError("uid would not be an empty string!");
            return;
        }
        // logout() below overwrites AppInfo's channel with the one stored for the previous user,
        // so the current channel is buffered here and restored after it.
        String channelIDBufor = AppInfo.getChannelID();
        Context context = CAAgent.sharedInstance().getContext();
        String oldUid = new SharedPrefUtil(context).getValue("uid", "");
        // A previous session is closed only when a uid is stored and play time has accrued; e.g.
        // stored uid "a" with play time 120 sends a logout with onlineDuration 120 first, while
        // play time 0 skips the logout and the old uid is just overwritten.
        if (oldUid.length() > 0 && CAAgent.sharedInstance().getPlayTime() > 0) {
            logout();
        }
        AppInfo.setChannelID(channelIDBufor);
        // Persisted so that a later logout, even in another process run, restores this user's
        // channel.
        new SharedPrefUtil(context).setValue("channelID", AppInfo.getChannelID());
        // Written every time: logout() above has cleared the stored uid, even for a repeat login.
        new SharedPrefUtil(context).setValue("uid", uid);
        AppInfo.setUserID(uid);
        AppInfo.setAge(String.valueOf(age));
        AppInfo.setSex(String.valueOf(gender));
        JSONObject jsData = new JSONObject();
        try {
            // Always 0 at login; the time spent is reported by logout as onlineDuration.
            jsData.put("onlineDuration", 0);
            jsData.put("eventTag", "successed");
            jsData.put("eventID", "login");
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsData);
        CAAgent.sharedInstance().addEvent(customEvent);
        // Enabled only after the success event is queued; logout disables it again.
        CAAgent.sharedInstance().enableHeartBeat(true);
    }

    /**
     * Sends a failed login with an empty description.
     */
    public static void loginFailed() {
        loginFailed("");
    }

    public static void loginFailed(String failedDesc, String ChannelID) {
        AppInfo.setChannelID(ChannelID);
        loginFailed(failedDesc);
    }

    public static void loginFailed(String failedDesc) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        JSONObject jsData = new JSONObject();
        try {
            jsData.put("eventTag", "failed");
            jsData.put("eventID", "login");
            // The description goes under exitFailDesc; an empty string is accepted and sent as is.
            jsData.put("exitFailDesc", failedDesc);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsData);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Ends the session: reports the uid and channel stored by loginSuccess rather than AppInfo's
     * current values, with CAAgent's play time as onlineDuration, then stops the heartbeat and
     * clears the uid in memory and in storage. With no stored uid the event is still sent, with an
     * empty userID.
     */
    public static void logout() {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        Context context = CAAgent.sharedInstance().getContext();
        String uid = new SharedPrefUtil(context).getValue("uid", "");
        AppInfo.setChannelID(new SharedPrefUtil(context).getValue("channelID", ""));
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("onlineDuration", CAAgent.sharedInstance().getPlayTime());
            jsData.put("exitTag", "successed");
            jsData.put("eventID", "logout");
            jsData.put("userID", uid);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsData);
        CAAgent.sharedInstance().addEvent(customEvent);
        // Disabled only after the duration has been read into the event above.
        CAAgent.sharedInstance().enableHeartBeat(false);
        AppInfo.setUserID("");
        new SharedPrefUtil(CAAgent.sharedInstance().getContext()).setValue("uid", "");
    }

    /**
     * Sends a role update carrying accountType; an empty or null value is reported and nothing is
     * sent.
     */
    public static void setAccountType(String accountType) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        if (TextUtils.isEmpty(accountType)) {
            CAAgent.sharedInstance().sendError("accountType would not be an empty string!");
            return;
        }

        JSONObject jsData = new JSONObject();
        JSONObject jsValue = new JSONObject();
        try {
            jsValue.put("accountType", accountType);
            jsValue.put("action", "update");

            jsData.put("eventTag", "successed");
            jsData.put("eventID", "role");
            jsData.put("eventValue", jsValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsData);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Only updates AppInfo; negative ages are rejected, 0 is accepted.
     */
    public static void setAge(int age) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        if (age < 0) {
            CAAgent.sharedInstance().sendError("age would be >= 0");
            return;
        }

        AppInfo.setAge(String.valueOf(age));
    }

    /**
     * Accepts only 0, 1 or 2; e.g. 3 is reported as an error and the stored sex is kept.
     */
    public static void setGender(int gender) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        if (gender != GENDER_UNKNOWN && gender != GENDER_MALE && gender != GENDER_FEMALE) {
            CAAgent.sharedInstance().sendError("gender would be CAAccount.GENDER_UNKNOWN, CAAccount.GENDER_MALE or CAAccount.GENDER_FEMALE");
            return;
        }

        AppInfo.setSex(String.valueOf(gender));
    }

    /**
     * Only roleID and roleName are required; level, class and server are put as given, and a null
     * one is left out because JSONObject.put removes a key whose value is null.
     */
    public static void createRole(String roleID, String roleName, String level, String _class, String server) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        if (TextUtils.isEmpty(roleID) || TextUtils.isEmpty(roleName)) {
            CAAgent.sharedInstance().sendError("roleID and userName would not be an empty string!");
            return;
        }

        JSONObject jsData = new JSONObject();
        JSONObject jsValue = new JSONObject();
        try {
            jsValue.put("roleID", roleID);
            jsValue.put("userName", roleName);
            jsValue.put("race", level);
            jsValue.put("class", _class);
            jsValue.put("gameServer", server);
            jsValue.put("action", "createRole");

            jsData.put("eventTag", "successed");
            jsData.put("eventID", "role");
            jsData.put("eventValue", jsValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsData);
        CAAgent.sharedInstance().addEvent(customEvent);
    }

    /**
     * Sends a role update with the new level; negative values are rejected, 0 is accepted.
     */
    public static void setLevel(int level) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;

        if (level < 0) {
            CAAgent.sharedInstance().sendError("level would be >= 0");
            return;
        }

        JSONObject jsData = new JSONObject();
        JSONObject jsValue = new JSONObject();
        try {
            jsValue.put("level", level);
            jsValue.put("action", "update");

            jsData.put("eventTag", "successed");
            jsData.put("eventID", "role");
            jsData.put("eventValue", jsValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsData);
        CAAgent.sharedInstance().addEvent(customEvent);
    }
}
