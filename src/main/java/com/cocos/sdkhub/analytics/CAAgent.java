/*
 * Central analytics entry point: a lazily created singleton that holds the app context weakly,
 * owns the LogManager that receives every event, and counts play time with a one-second timer.
 * init validates the app, store and call identifiers, saves them to SharedPreferences and AppInfo,
 * and queues an InitEvent. onResume, onPause and onDestroy toggle the active flag, forward to
 * LogManager and emit session events. The other classes call checkSDKInit as their gate and hand
 * events to addEvent.
 */
package com.cocos.sdkhub.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.ActivityEvent;
import com.cocos.sdkhub.analytics.event.BaseEvent;
import com.cocos.sdkhub.analytics.event.ErrorEvent;
import com.cocos.sdkhub.analytics.event.InitEvent;
import com.cocos.sdkhub.analytics.internal.LogManager;
import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.CALog;
import com.cocos.sdkhub.analytics.utils.CommonUtil;
import com.cocos.sdkhub.analytics.utils.SharedPrefUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class CAAgent {
    private static final String VERSION = "2.1.3";

    /**
     * Heartbeat tick count, one per second of active play; seeded from LogManager in init and
     * reset to zero by enableHeartBeat.
     */
    private final AtomicLong playTime = new AtomicLong();
    private static final long HEARTBEAT_IN_MS = 1000;
    private WeakReference<Context> contextWR;

    private LogManager mLogManager;
    private volatile boolean isActive = false;
    private volatile boolean enableBeat = false;

    /**
     * Holder idiom: the instance, and with it the timer and LogManager, is created on the first
     * call to sharedInstance.
     */
    private static class SingletonHolder {
        static final CAAgent instance = new CAAgent();
    }

    private CAAgent() {
        mLogManager = new LogManager();
        // Ticks every 1000 ms from creation; a tick adds one to playTime only while the heartbeat
        // is enabled and the app sits between onResume and onPause.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (enableBeat && isActive) {
                    playTime.incrementAndGet();
                }
            }
        }, 0, HEARTBEAT_IN_MS);
    }

    public static CAAgent sharedInstance() {
        return CAAgent.SingletonHolder.instance;
    }

    public static synchronized void init(Context context, String appID, String storeID,
                                         String engine) {
        init(context, appID, storeID, engine, "");
    }

    public static synchronized void init(Context context, String appID, String storeID,
                                         String engine, String callNumber) {
        CALog.i("cocos analytics version : " + VERSION);
        // The context is stored before validation so that sendError below can attach it; as a
        // result isInited reports true even when init rejects its arguments.
        sharedInstance().updateContext(context);

        if (context == null) {
            sharedInstance().sendError("valid context is required");
            return;
        }

        if (TextUtils.isEmpty(appID)) {
            sharedInstance().sendError("valid appID is required");
            return;
        }

        // Unlike appID, a whitespace-only storeID is rejected too, matching the test in
        // checkSDKInit.
        if (TextUtils.isEmpty(storeID) || TextUtils.getTrimmedLength(storeID) == 0) {
            sharedInstance().sendError("valid storeID is required");
            return;
        }

        sharedInstance().playTime.set(sharedInstance().mLogManager.getPlayTime());

        String lastCallNumber = new SharedPrefUtil(context).getValue("callNumber", "");
        String lastStoreID = new SharedPrefUtil(context).getValue("storeID", "");
        String lastAppID = new SharedPrefUtil(context).getValue("appID", "");
        // A stored value counts as changed only when it is non-empty and differs ignoring case: a
        // stored appID "A1" against "a1" is no change, and a first run with nothing stored never
        // triggers.
        boolean diffCall = lastAppID.length() > 0 && !lastAppID.equalsIgnoreCase(appID);
        diffCall = diffCall || lastStoreID.length() > 0 && !lastStoreID.equalsIgnoreCase(storeID);
        diffCall = diffCall || lastCallNumber.length() > 0 && !lastCallNumber.equalsIgnoreCase(callNumber);
        if (diffCall) {
            String lastUid = new SharedPrefUtil(context).getValue("uid", "");
            // Logout needs both a stored uid and play time above zero. The previous identifiers
            // are put back into AppInfo first so the logout is attributed to the old app and
            // store; the user fields are cleared in either case.
            if (lastUid.length() > 0 && sharedInstance().playTime.get() > 0) {
                // 自动登出，缓存有CAUser存储内容
                AppInfo.setAppID(lastAppID);
                AppInfo.setStoreID(lastStoreID);
                AppInfo.setCallNumber(lastCallNumber);
                CAUser.logout();
            }
            AppInfo.setUserID("");
            AppInfo.setAge("0");
            AppInfo.setSex("0");
        }

        // Saved after the comparison, so the next init compares against this call's identifiers.
        new SharedPrefUtil(context).setValue("appID", appID);
        new SharedPrefUtil(context).setValue("storeID", storeID);
        new SharedPrefUtil(context).setValue("callNumber", callNumber);

        AppInfo.setCallNumber(callNumber);
        AppInfo.setStoreID(storeID);
        AppInfo.setAppID(appID);
        AppInfo.setEngine(engine);

        InitEvent event = new InitEvent(context);
        sharedInstance().addEvent(event);
    }

    /**
     * True while a context is held, which includes after a rejected init or after onResume alone;
     * the event methods use checkSDKInit instead.
     */
    public static boolean isInited() {
        return sharedInstance().getContext() != null;
    }

    public static void onResume(Context context) {
        CALog.i("onResume()");
        // Throws on a null context, unlike init, which reports through sendError.
        if (context == null) {
            throw new IllegalArgumentException("valid context is required");
        }

        sharedInstance().updateContext(context);
        // Resumes the heartbeat and LogManager even before init; only the session bookkeeping
        // below needs a store ID.
        sharedInstance().doResume();

        if (!sharedInstance().checkSDKInit()) {
            return;
        }

        // A fresh session id and InitEvent are produced when CommonUtil judges the session new;
        // the save time is refreshed on every resume.
        if (CommonUtil.isNewSession(context)) {
            CommonUtil.generateSession(context);
            InitEvent event = new InitEvent(context);
            sharedInstance().addEvent(event);
        }
        CommonUtil.updateSessionSaveTime(context);
    }

    public static void onPause(Context context) {
        CALog.i("onPause()");
        if (context == null)
            throw new IllegalArgumentException("valid context is required");

        sharedInstance().updateContext(context);
        // Pause runs before the init gate, so the heartbeat stops whether or not init succeeded.
        sharedInstance().doPause();
        if (!sharedInstance().checkSDKInit()) {
            return;
        }
        // Going to the background: the view event spans the saved session time to now.
        sharedInstance().addEvent(new ActivityEvent(context));
        CommonUtil.updatePauseTime(context);
    }

    public static void onDestroy() {
        sharedInstance().doDestroy();
    }

    public static void enableDebug(boolean enable) {
        CALog.enableLogging(enable);
    }

    public void sendError(String errorMsg) {
        ErrorEvent errorEvent = new ErrorEvent(getContext(), errorMsg);
        addEvent(errorEvent);
    }

    void addEvent(BaseEvent event) {
        if (null == mLogManager) {
            return;
        }

        mLogManager.addEvent(event);
    }

    void doDestroy() {
        if (!checkSDKInit()) {
            return;
        }

        mLogManager.destroy();
    }

    void doPause() {
        isActive = false;
        mLogManager.pause();
    }

    void doResume() {
        isActive = true;
        mLogManager.resume();
    }

    /**
     * Null when no context was ever set or when the weakly held one has been collected.
     */
    public Context getContext() {
        if (contextWR == null) {
            return null;
        }
        return contextWR.get();
    }

    /**
     * Gate for every public event API: it needs a non-blank store ID in AppInfo, which init sets
     * after validation, and a context that has not yet been collected.
     */
    boolean checkSDKInit() {
        String storeID = AppInfo.getStoreID();
        if (TextUtils.isEmpty(storeID) || TextUtils.getTrimmedLength(storeID) == 0) {
            return false;
        }
        return getContext() != null;
    }

    /**
     * Resets the counter before switching, so each enable or disable starts play time from zero.
     */
    void enableHeartBeat(boolean enable) {
        if (!checkSDKInit()) {
            return;
        }

        playTime.set(0);
        enableBeat = enable;
        mLogManager.enableHeartBeat(enable);
    }

    public long getPlayTime() {
        if (!checkSDKInit()) {
            return 0;
        }

        return playTime.get();
    }

    public long getSendCount() {
        if (!checkSDKInit()) {
            return 0;
        }

        return mLogManager.getSendCount();
    }

    private void updateContext(Context context) {
        contextWR = new WeakReference<>(context);
    }
}
