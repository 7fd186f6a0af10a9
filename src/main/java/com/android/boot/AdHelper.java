/*
 * Filters game UI event names against a fixed list and passes the ones that match to
 * Ads.showInterstitial. On platforms whose code starts with "huawei" it calls at once; elsewhere
 * it posts the call to the main thread one second later.
 */
package com.android.boot;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AdHelper {
    private static  String TAG = "crazyHelper";
    private static String [] mAdEventNames = {"BackButton", "SettingsButton", "ModButton", "PlayButton", "NewButton", "LoadButton",
        "MenuButton", "PauseButton", "ExitButton", "SlowButton", "ResumeButton", "ConstraintButton", "Back",  "Activate", "Freeze", "Delete", "NoCollide", "清除所有", "清除人物"};
    
    /**
     * Built from mAdEventNames on the first Event call and kept for the life of the process; the
     * lazy build has no locking, so first use should come from a single thread.
     */
    private static ArrayList<String> mEvents = null;

    public static void Event(final String event) {
        if(mEvents == null) {
            mEvents = new ArrayList<String>();
            for (int i = 0; i < mAdEventNames.length; i++)
                mEvents.add(mAdEventNames[i]);
        }
        // Names outside the list never reach the ad layer, so adding an event means adding it to
        // mAdEventNames.
        if(!mEvents.contains(event))
            return;

        if(Ads.isHuawei())
            Ads.showInterstitial(event);
        else
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Ads.showInterstitial(event);
                }
            }, 1000);
    }
}
