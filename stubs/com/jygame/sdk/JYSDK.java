/*
 * Stand-in for the channel, sign-in and ad SDK (not rebuilt here). Its channel values are plain
 * settings, taken from system properties and open to tests; its ads are logged and kept by JYAds.
 */
package com.jygame.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class JYSDK {
    private static final String TAG = "JYSDK";
    public static String platform, subChannel;
    public static boolean audit, login;
    public static int adPercent;
    public static String[] permissions;
    public static long permissionTimeInterval;
    public static SDKListener listener;
    private static boolean adsReady;
    private static long adsInterval, pauseAdsInterval;
    private static View settingButton;

    static {
        reset();
    }

    /** Takes the channel values from the system properties again and forgets the ads shown. */
    public static void reset() {
        platform = System.getProperty("platform", "xiaomi");
        subChannel = System.getProperty("subChannel", "");
        audit = Boolean.getBoolean("audit");
        login = !"false".equals(System.getProperty("login"));
        adPercent = Integer.getInteger("adPercent", 50);
        permissions = System.getProperty("permissions", Manifest.permission.READ_PHONE_STATE + ","
                + Manifest.permission.WRITE_EXTERNAL_STORAGE).split(",");
        permissionTimeInterval = Long.getLong("permissionInterval", 24 * 60 * 60 * 1000L);
        adsReady = false;
        settingButton = null;
        JYAds.reset();
    }

    public static void onAppCreate(Application app, SDKListener sdkListener) {
        Log.i(TAG, "onAppCreate platform " + platform + ", subChannel " + subChannel + ", audit " + audit);
        listener = sdkListener;
        new Handler(Looper.getMainLooper()).post(listener::onInitComplete);
    }

    public static void showPrivacyView(Activity activity, PrivacyListener privacyListener) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("Privacy policy and user agreement")
                .setPositiveButton("Accept", (dialog, which) -> privacyListener.onAccept(0))
                .setNegativeButton("Decline", (dialog, which) -> privacyListener.onAccept(1))
                .show();
    }

    /** The game starts: the ads are ready from now on. */
    public static void onStartGame(Activity activity, Runnable callback) {
        Log.i(TAG, "onStartGame");
        if (!adsReady) {
            adsReady = true;
            listener.onAdInitComplete();
        }
        callback.run();
    }

    public static String getPlatform() { return platform; }
    public static String getSubChannel() { return subChannel; }
    public static boolean isAudit() { return audit; }
    public static boolean isLogin() { return login; }
    public static int getAdPercent() { return adPercent; }
    public static String[] getPermissions() { return permissions; }
    public static long getPermissionTimeInterval() { return permissionTimeInterval; }

    public static void setAdsInterval(long interval) { adsInterval = interval; }
    public static void setPauseAdsInterval(long interval) { pauseAdsInterval = interval; }
    public static long getLastAdTime() { return JYAds.lastAdTime; }

    public static boolean isTimeCanShowAd() {
        return System.currentTimeMillis() - JYAds.lastAdTime >= adsInterval;
    }

    public static boolean isTimeCanResumeAd() {
        return System.currentTimeMillis() - JYAds.lastAdTime >= pauseAdsInterval;
    }

    public static void addSettingButton(Activity activity, FrameLayout.LayoutParams params) {
        Log.i(TAG, "addSettingButton");
        Button button = new Button(activity);
        button.setText("Settings");
        activity.addContentView(button, params);
        settingButton = button;
    }

    public static void setSettingVisible(Activity activity, boolean visible) {
        Log.i(TAG, "setSettingVisible " + visible);
        if (settingButton != null)
            settingButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void exitGame(Activity activity) {
        Log.i(TAG, "exitGame");
        activity.finish();
    }
}
