package com.cocos.sdkhub.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * The host's context and threads. The host calls init once at start, and hands in its
 * GLSurfaceView when it has one.
 */
public class PluginWrapper {
    private static Context sContext = null;
    private static Handler sMainThreadHandler = null;
    private static GLSurfaceView sGLSurfaceView = null;

    public static void init(Context context) {
        sContext = context;
        // The handler is bound to the main looper whatever thread calls init. Calling init again
        // replaces the context and the handler.
        sMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        sGLSurfaceView = glSurfaceView;
    }

    public static void runOnMainThread(Runnable runnable) {
        // Before init the handler is null, so this throws a NullPointerException.
        sMainThreadHandler.post(runnable);
    }

    /**
     * The GL thread is the engine's; without its view the block runs on the main thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(runnable);
        } else {
            runOnMainThread(runnable);
        }
    }
}
