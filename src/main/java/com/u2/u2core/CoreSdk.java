/*
 * Holds one application Context for native code and for static getters. init() loads the three
 * native libraries, stores the context, and passes it with its AssetManager to the native side.
 * The directory, network and app getters all read the stored context, mostly through AndroidUtils,
 * so they need init() first. External-storage paths come back as "" when storage is not mounted or
 * the system returns no directory.
 */
package com.u2.u2core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CoreSdk {
    /**
     * Null until init(). With a null context getNetType returns UNKNOWN, while the other getters
     * dereference it.
     */
    private static Context mContext;

    public static String getExternalCacheDir() {
        String path = "";
        if(hasExternalStorage()) {
            File dir = mContext.getExternalCacheDir();
            if(dir != null) {
                path = dir.getPath();
            }
        }

        return path;
    }

    public static String getExternalFilesDir() {
        String path = "";
        if(hasExternalStorage()) {
            File dir = mContext.getExternalFilesDir("");
            if(dir != null) {
                path = dir.getPath();
            }
        }

        return path;
    }

    public static String getExternalRootDir() {
        String path = "";
        if(hasExternalStorage()) {
            // This is the shared storage root, not an app-specific directory.
            File dir = Environment.getExternalStorageDirectory();
            if(dir != null) {
                path = dir.getPath();
            }
        }

        return path;
    }

    public static String getInternalCacheDir() {
        return mContext.getCacheDir().getPath();
    }

    public static String getInternalFilesDir() {
        return mContext.getFilesDir().getPath();
    }

    public static int getNetType() {
        return AndroidUtils.getNetworkState(mContext);
    }

    public static String getPackageName() {
        return AndroidUtils.getPackageName(mContext);
    }

    public static String getUdid() {
        return AndroidUtils.getAndroidId(mContext);
    }

    public static String getVersionCode() {
        return AndroidUtils.getVersionCode(mContext);
    }

    public static String getVersionName() {
        return AndroidUtils.getVersionName(mContext);
    }

    public static boolean hasExternalStorage() {
        // Read-only media reports a different state and counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void init(Context context) {
        try {
            // Loaded in this order, ending with u2core. Any Throwable, including
            // UnsatisfiedLinkError, is only logged, so init carries on.
            System.loadLibrary("c++_shared");
            System.loadLibrary("tbb");
            System.loadLibrary("u2core");
            Log.i("[u2]", "loadLibrary success!");
        } catch (Throwable e) {
            Log.i("[u2]", "loadLibrary error! " + e);
        }

        mContext = context;
        // This method is declared native, so it needs u2core to be loaded. If loading failed
        // above, this call throws UnsatisfiedLinkError.
        nativeSetContext(context, context.getAssets());
    }

    public static native void nativeSetContext(Context context, AssetManager assets);
}
