/*
 * Application class that starts the JYSDK with Ads.mSDKListener and event tracking when the
 * process is created, installs extra dex from "bin/Data/game.dat" in attachBaseContext, and waits
 * to load the native "game" library until StartActivity calls initContext. attachBaseContext runs
 * before onCreate, so mContext is already set when later code uses it.
 */
package com.android.boot;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex2.MultiDex;
import android.webkit.WebView;

import com.game.track.TrackEvent;
import com.jygame.sdk.JYSDK;

public class App extends Application {
    private native void fakeDex(Context context);

    private native void fakeApp(Application app);

    /**
     * Set in onCreate; StartActivity reaches initContext through this static reference.
     */
    public static App App;
    boolean bLoaded = false;
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        App = this;
        JYSDK.onAppCreate(this, Ads.mSDKListener);
        TrackEvent.onAppCreate(this);
        init();
    }

    private void init() {
        // On the "topon" platform on Android P and later, every process other than the main one
        // gets its own WebView data directory suffix, because on P and later processes cannot
        // share one.
        if ("topon".equals(JYSDK.getPlatform())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packName = this.getPackageName();
            if (!packName.equals(processName)) {
                //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
                //将当前进程名称作为参数设置进去
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install2(this, new String[] {"bin/Data/game.dat"});
        mContext = base;
    }

    public void initContext() {
        // Makes the library load and native setup run once however often initContext is called;
        // the flag has no locking.
        if(bLoaded)
            return;
        bLoaded = true;
        System.loadLibrary("game");
        // Uses the base context saved in attachBaseContext.
        fakeDex(mContext);
        fakeApp(this);
    }
}
