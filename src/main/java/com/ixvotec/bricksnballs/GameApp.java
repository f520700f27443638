/*
 * Application class that installs MultiDex when the context is attached, then on creation logs,
 * runs a DexBridge hook and only afterwards reaches the framework onCreate.
 */
package com.ixvotec.bricksnballs;

import android.content.Context;
import android.support.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApp extends MultiDexApplication {

    public static void safedkOnCreate(GameApp app) {
        app.callSuperOnCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/ixvotec/bricksnballs/GameApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedkOnCreate(this);
    }

    /**
     * Lets the static wrapper reach super.onCreate, which static code cannot call directly.
     */
    private void callSuperOnCreate() {
        super.onCreate();
    }
}
