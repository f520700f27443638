/*
 * Keeps a main-thread Handler and a GLSurfaceView in static fields so that work can be posted to
 * the GL rendering thread. initHandleAndGLSurfaceView must be called before runOnGLThread has any
 * effect.
 */
package com.ixvotec.util;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Helper {
    protected static Handler sMainThreadHandler = null;
    protected static GLSurfaceView sGLSurfaceView;

    /**
     * The handler is created only once, while each call replaces the stored surface view.
     */
    public static void initHandleAndGLSurfaceView(GLSurfaceView glSurfaceView) {
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        sGLSurfaceView = glSurfaceView;
    }

    /**
     * Queues the runnable on the surface's GL thread; if no surface has been set yet, the runnable
     * is dropped silently.
     */
    public static void runOnGLThread(Runnable runnable) {
        if (null != sGLSurfaceView) {
            sGLSurfaceView.queueEvent(runnable);
        }
    }
}
