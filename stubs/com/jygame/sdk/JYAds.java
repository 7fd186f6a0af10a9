/* Stand-in for the ad SDK's ads (not rebuilt here): each ad is logged and kept, none is fetched. */
package com.jygame.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JYAds {
    private static final String TAG = "JYAds";
    public static final List<String> shown = new ArrayList<>();
    public static boolean bannerShown;
    static long lastAdTime;

    static void reset() {
        shown.clear();
        bannerShown = false;
        lastAdTime = 0;
    }

    private static void show(String ad) {
        Log.i(TAG, "show " + ad);
        shown.add(ad);
        lastAdTime = System.currentTimeMillis();
    }

    public static void showSplash(Activity activity, AdsWrapper.SplashListener splashListener) {
        show("splash");
        splashListener.onCallback();
    }

    public static void setBannerLayout(float width, float height, int gravity, int y, int background) {
        Log.i(TAG, "setBannerLayout " + width + "x" + height + " gravity " + gravity);
    }

    public static void showBanner() {
        Log.i(TAG, "showBanner");
        bannerShown = true;
    }

    public static void hideBanner() {
        Log.i(TAG, "hideBanner");
        bannerShown = false;
    }

    public static void showFullScreenVideo() { show("fullScreenVideo"); }
    public static void showNativeAd() { show("native"); }
    public static void showRewardVideo() { show("rewardVideo"); }
}
