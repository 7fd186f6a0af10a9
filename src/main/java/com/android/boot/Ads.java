/*
 * Shows ads for the whole app through the JYSDK/JYAds SDK. App registers mSDKListener at process
 * start; when the SDK reports ad init, onInitComplete starts a once-per-second polling loop for
 * periodic interstitials and, four seconds later, shows a banner or a settings button depending on
 * audit state. Game events come in through showInterstitial(String), which picks a banner,
 * full-screen video or native ad from the event name, audit state and platform code. The static
 * state all of this shares is the Activity given to init, the background flag set by
 * onPause/onResume and the count of periodic ads shown.
 */
package com.android.boot;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jygame.sdk.JYAds;
import com.jygame.sdk.JYSDK;
import com.jygame.sdk.SDKListener;

import java.util.Locale;
import java.util.Random;

public class Ads {

    private static final String TAGLOG = "crazyAds";
    /**
     * Set only by init, so init must run before anything that passes mContext to the SDK or shows
     * a Toast.
     */
    private static Activity mContext;
    private static boolean bEnd = false;
    private static final String KEY_FIRSTENTERTIME = "firstEnterTime";
    /**
     * Base gap in milliseconds, measured against System.currentTimeMillis, between the SDK's last
     * ad and the next periodic one; each periodic ad shown adds 3800 to it.
     */
    private static final long adsRefresh = 58000;
    private static boolean isBackground = false;
    /**
     * Counts periodic ads in this process and is never reset, so the gap between them only grows.
     */
    private static int showAdTimes = 0;

    public static SDKListener mSDKListener = new SDKListener() {
        @Override
        public void onInitComplete() {
        }

        @Override
        public void onAdInitComplete() {
            Log.i(TAGLOG, "onAdInitComplete");
            // In audit mode the later call replaces the 22000 interval with 30000, so these two
            // calls must stay in this order.
            JYSDK.setAdsInterval(22000);
            JYSDK.setPauseAdsInterval(12000);
            if(JYSDK.isAudit()) JYSDK.setAdsInterval(30000);

            JYAds.setBannerLayout(2.2f, -1.0f, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0x80000000);

            Ads.onInitComplete();
        }

        @Override
        public void onLoginComplete(String s, String s1, Bundle bundle) {
        }

        @Override
        public void onAdLoadSuccess(String adName) {
        }

        @Override
        public void onAdLoadFail(String adName) {
        }

        @Override
        public void onAdPlay(String adName) {
        }

        @Override
        public void onAdClose(String adName) {

        }

        @Override
        public void onRewardVideoComplete() {

        }
    };
    public static void init(Activity activity) {
        mContext = activity;
        checkNet();
    }

    public static void onInitComplete() {
        isHuawei();
        initInterAds();
        // After 4000 ms, audit mode (except on "xiaomi" platform codes) adds a settings button and
        // keeps it hidden until a "SettingsButton" event; all other cases show the banner.
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> {
                    if(JYSDK.isAudit() && !isXiaomi()) {
                        addSettingButton();
                        JYSDK.setSettingVisible(mContext, false);
                    }
                    else
                        showBanner();
                }, 4000);

        Log.i(TAGLOG, "onInitComplete percent: " + JYSDK.getAdPercent());
    }

    private static void showBanner() {
        JYAds.showBanner();
    }

    private static void hideBanner() {
        JYAds.hideBanner();
    }

    private static void showRandAd() {
        // nextInt(100) gives 0..99, so getAdPercent works as a percentage: with 30, draws 0..29
        // (30 in 100) show full-screen video and the other 70 show a native ad.
        if(new Random().nextInt(100) < JYSDK.getAdPercent()) {
            showFullVideoAd();
        } else {
            showNativeAd();
        }
    }

    public static void onDestroy() {

    }

    static public void onPause() {
        isBackground = true;
    }

    public static void showInterstitial(final String unit) {
        Log.d(TAGLOG, "showInterstitial, " + unit);
        // "interGame" never shows anything, whatever the mode.
        if ("interGame".equals(unit))
            return;

        // In audit mode, "PlayButton" hides the banner after 1 s, the settings button is visible
        // only while the event is "SettingsButton", and an ad appears only when the SDK's timer
        // allows: full-screen video for "SettingsButton" (not on "xiaomi") or native for
        // "ModButton" on "huawei".
        if(JYSDK.isAudit()) {

            if ("PlayButton".equals(unit)) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideBanner();
                    }
                }, 1000);
            }

            if (!"exitGame".equals(unit)) {
                final boolean showSettings = "SettingsButton".equals(unit);
                JYSDK.setSettingVisible(mContext, showSettings);

                if (JYSDK.isTimeCanShowAd()) {
                    if ("SettingsButton".equals(unit)) {
                        if (!isXiaomi())
                            showFullVideoAd();
                    }else if(isHuawei()) {
                        if("ModButton".equals(unit))
                            showNativeAd();
                    }
                }
            }
        } else {
            // The exit ad is a native ad on every platform except those starting with "vivo",
            // which show nothing before exit.
            if ("exitGame".equals(unit)) {
                if (isVivo()) {
                }
                else {
                    showNativeAd();
                }
            } else {
                // Every other event shows the banner again after 500 ms, undoing an earlier
                // hideBanner.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBanner();
                    }
                }, 500);

                // These three events skip the SDK's time check and always get a random ad; other
                // events get one only when isTimeCanShowAd allows it.
                if ("SettingsButton".equals(unit) ||
                        "ExitButton".equals(unit) || "PauseButton".equals(unit))
                    showRandAd();
                else if (JYSDK.isTimeCanShowAd()) {
                    showRandAd();
                }
            }
        }
    }

    private static void showFullVideoAd() {
        JYAds.showFullScreenVideo();
    }

    private static void showNativeAd() {
        // Sub-channels starting with "google" get full-screen video in place of native ads, and
        // this covers the exit, resume and random paths too.
        if(isGoogle()) {
            showFullVideoAd();
        } else
            JYAds.showNativeAd();
    }

    public static boolean isRewardReady() {
        return true;
    }

    public static void showRewardVideo() {
        Log.d(TAGLOG, "showRewardVideo");
        JYAds.showRewardVideo();
    }

    public static void onResume() {
        isBackground = false;
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> {
                    // The resume ad waits 1 s and needs login, non-audit mode and the SDK's resume
                    // timer all at once.
                    if(JYSDK.isLogin() && !JYSDK.isAudit()) {
                        if (JYSDK.isTimeCanResumeAd()) {
                            showNativeAd();
                        }
                    }
                }, 1000);
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null)
            return false;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting treats a connection still being set up as online, so the toast
        // appears only when there is no active network at all.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private static void checkNet() {
        final boolean iscn = isChinese();
        if(!isNetworkConnected(mContext))  {
            mContext.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // The message language follows whether the default locale's language is "zh".
                    Toast.makeText(mContext, iscn ? "请打开网络连接" : "Network Error", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void exitGame() {

        // Only the four platform prefixes in isHardcore show the exit ad and quit 500 ms later; on
        // any other platform exitGame does nothing.
        if(isHardcore()) {
            showInterstitial("exitGame");

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                JYSDK.exitGame(mContext);
            }, 500);
        }
    }

    private static boolean isHardcore() {
        String code = JYSDK.getPlatform();
        return code.startsWith("oppo") || code.startsWith("vivo") || code.startsWith("xiaomi") || code.startsWith("huawei");
    }

    public static boolean isHuawei() { return JYSDK.getPlatform().startsWith("huawei"); }
    private static boolean isVivo() { return JYSDK.getPlatform().startsWith("vivo");  }
    private static boolean isXiaomi() { return JYSDK.getPlatform().startsWith("xiaomi");  }
    public static boolean isGoogle() { return JYSDK.getSubChannel().startsWith("google"); }
    public static boolean isTopon() { return JYSDK.getPlatform().startsWith("topon"); }
    public static boolean is233() { return JYSDK.getSubChannel().contains("233"); }
    public static boolean isAudit() { return JYSDK.isAudit(); }
    public static boolean isChinese() { return Locale.getDefault().getLanguage().toLowerCase().equals("zh"); }

    /**
     * Periodic interstitial, shown only outside of audit mode.
     */
    private static void showInterstitial() {
        Log.d(TAGLOG, "showInterstitial");
        if(!JYSDK.isAudit()) {
            showAdTimes++;
            // "loop" matches no special name, so outside audit mode it takes the general branch:
            // banner shown again and a random ad only if isTimeCanShowAd allows.
            showInterstitial("loop");
        }
    }


    private static final Handler showAdsHandler = new Handler(Looper.getMainLooper());
    private static final Runnable showAdsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long lastShowTime = JYSDK.getLastAdTime();
                // A lastShowTime of 0 means no ad yet and blocks the check. After two periodic ads
                // the threshold is 58000 + 2*3800 = 65600 ms since the last ad.
                if (!isBackground && lastShowTime > 0 && System.currentTimeMillis() - lastShowTime > adsRefresh + showAdTimes*3800) {
                    showInterstitial();
                }
                // The loop keeps going only by re-posting itself here; an exception thrown earlier
                // in the try skips this line and no further checks are scheduled.
                showAdsHandler.postDelayed(showAdsRunnable, 1000);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private static void initInterAds() {
        // The first check comes 61000 ms after init completes, then every second; each call starts
        // another polling loop, so it is called once, from onInitComplete.
        showAdsHandler.postDelayed(showAdsRunnable, adsRefresh + 3000);
    }

    private static void addSettingButton() {
        // A 100x100 pixel button at the top right, 45 pixels in from both edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.rightMargin = 45;
        params.topMargin = 45;
        JYSDK.addSettingButton(mContext, params);
    }
}
