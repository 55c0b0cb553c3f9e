/*
 * Forwards a custom plugin, its result code and its message unchanged to
 * NativeInvoker.onCustomResult.
 */
package com.cocos.sdkhub.framework.wrapper;

import com.cocos.sdkhub.framework.NativeInvoker;
import com.cocos.sdkhub.framework.ifs.InterfaceCustom;

/**
 * Where custom plugins report their results.
 */
public class CustomWrapper {
    public static void onCustomResult(InterfaceCustom plugin, int code, String msg) {
        NativeInvoker.onCustomResult(plugin, code, msg);
    }
}
