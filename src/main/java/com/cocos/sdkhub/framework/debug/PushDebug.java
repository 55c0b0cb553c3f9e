package com.cocos.sdkhub.framework.debug;

import android.content.Context;
import android.widget.Toast;

import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.ifs.InterfacePush;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PushDebug implements InterfacePush {

    // ===========================================================
    // Fields
    // ===========================================================

    private static String TAG = "PushDebug";
    /**
     * Context used for every Toast; it is read only inside queued runnables, which may run after
     * the calling method has already returned.
     */
    private Context mContext = null;
    private PushDebug mAdapter = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public PushDebug(Context context) {
        this.mContext = context;
        this.mAdapter = this;
    }

    private static void LogE(String msg, Exception e) {
        try {
            PluginHelper.logE(TAG, msg, e);
        } catch (Exception e2) {
            PluginHelper.logE(TAG, msg, e2);
        }
    }

    /**
     * Logs a debug line; if PluginHelper.logD throws, the message is logged as an error with that
     * exception, and an error from that fallback propagates.
     */
    private static void LogD(String msg) {
        try {
            PluginHelper.logD(TAG, msg);
        } catch (Exception e) {
            PluginHelper.logE(TAG, msg, e);
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /* 获取接入SDK的版本 */
    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        // The Toast is queued rather than shown here, so this method returns its version string at
        // once, whatever thread it is called on.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "getSDKVersion() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
        return "0.1.1";
    }

    /* 获取插件版本 */
    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "getPluginVersion() invoked!", Toast.LENGTH_SHORT).show();
            }
        });

        return "0.1.1";
    }

    /* 启动推送服务 */
    @Override
    public void startPush() {
        LogD("startPush() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "startPush() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 关闭推送服务 */
    @Override
    public void closePush() {
        LogD("closePush() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "closePush() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 为个人用户绑定别名 */
    @Override
    public void setAlias(final String alias) {
        // alias is final so the anonymous Runnable can capture it; a null alias shows as "null" in
        // both the log and the Toast.
        LogD("setAlias(" + alias + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "setAlias(" + alias + ") invoked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 删除别名 */
    @Override
    public void delAlias(final String alias) {
        LogD("delAlias(" + alias + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "delAlias(" + alias + ") invoked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 添加指定用户组 */
    @Override
    public void setTags(final ArrayList<String> tags) {
        // A null tags list throws NullPointerException here, before anything is queued; the list
        // is read again when the Toast runs, so changes made after this call show in the Toast but
        // not in the log.
        LogD("setTags(" + tags.toString() + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "setTags(" + tags.toString() + ") invoked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 删除指定用户组 */
    @Override
    public void delTags(final ArrayList<String> tags) {
        LogD("delTags(" + tags.toString() + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "delTags(" + tags.toString() + ") invoked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "getPluginId() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
        return "PushDebug";
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName + ")invoked!");
        // Matching is by name only over public methods, inherited ones included: "setTags" and
        // "wait" both return true, while "SetTags" returns false; unlike the other methods, this
        // one shows no Toast.
        Method[] methods = getClass().getMethods();
        for (Method method : methods) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }
}
