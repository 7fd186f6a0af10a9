/*
 * Checks when Ads and AdHelper show which ad, using Robolectric's paused main looper as the clock.
 * Each test launches MainActivity in setUp, moves virtual time with idle() and changes JYSDK's
 * public channel values. It then reads what JYAds recorded: the shown list and bannerShown. Most
 * waits are checked by idling to just short of and just past them, so a changed delay fails the
 * nearest assertion.
 */
package com.android.boot;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jygame.sdk.JYAds;
import com.jygame.sdk.JYSDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Starts the clock that idle() advances at the present wall-clock time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        // Launching shows a native ad within the first second, as StartActivityTest times it. The
        // reset therefore comes after idle(1000): it clears that ad and restores the default
        // channel values, so every test starts with an empty shown list.
        JYSDK.reset();
    }

    private void idle(long millis) {
        // idleFor runs every task due within the span while advancing SystemClock, so posted
        // delays pass without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View settingButton() {
        ViewGroup content = main.findViewById(android.R.id.content);
        // The JYSDK class here adds the settings button with addContentView, which appends it as
        // the content frame's last child. A null result makes the visibility checks below fail
        // with a NullPointerException.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof Button ? last : null;
    }

    @Test
    public void sdkReadyShowsBannerAfterFourSeconds() {
        Ads.mSDKListener.onAdInitComplete();
        idle(3900);
        assertFalse(JYAds.bannerShown);
        // No banner 3.9 s after ad init, but one at 4.0 s, so the banner waits 4 s.
        idle(100);
        assertTrue(JYAds.bannerShown);
    }

    @Test
    public void auditModeAddsHiddenSettingsButtonThatOnlySettingsButtonEventShows() {
        JYSDK.platform = "oppo";
        JYSDK.audit = true;
        Ads.mSDKListener.onAdInitComplete();
        idle(4000);
        // With platform oppo in audit mode, the banner stays hidden even past 4 s, and the
        // settings button is added but left GONE.
        assertFalse(JYAds.bannerShown);
        assertEquals(View.GONE, settingButton().getVisibility());
        AdHelper.Event("SettingsButton");
        idle(1000);
        assertEquals(View.VISIBLE, settingButton().getVisibility());
        // The event makes the button visible and, a second later, shows one full-screen video.
        assertEquals(Arrays.asList("fullScreenVideo"), JYAds.shown);
        idle(25000);
        AdHelper.Event("SettingsButton");
        idle(1000);
        // A second SettingsButton 25 s after that ad, with the button still visible, adds no ad.
        assertEquals(1, JYAds.shown.size());
        AdHelper.Event("BackButton");
        idle(1000);
        assertEquals(View.GONE, settingButton().getVisibility());
        idle(5000);
        AdHelper.Event("SettingsButton");
        idle(1000);
        // Once BackButton has hidden the button, a SettingsButton 5 s later brings the second ad.
        assertEquals(2, JYAds.shown.size());
    }

    @Test
    public void gameEventsPassOnlyListedButtonsAfterOneSecond() {
        Ads.showInterstitial("interGame");
        idle(1000);
        assertFalse(JYAds.bannerShown);
        JYSDK.adPercent = 100;
        AdHelper.Event("PauseButton");
        AdHelper.Event("Unknown");
        // Still empty: interGame showed nothing in its second, and the two events have not had
        // their second yet.
        assertTrue(JYAds.shown.isEmpty());
        idle(1000);
        // Only PauseButton gives an ad, and with adPercent 100 it is a full-screen video.
        assertEquals(Arrays.asList("fullScreenVideo"), JYAds.shown);
    }

    @Test
    public void huaweiEventShowsAtOnceAndPercentZeroGivesNative() {
        JYSDK.platform = "huawei";
        JYSDK.adPercent = 0;
        AdHelper.Event("ExitButton");
        // On huawei the ad comes at once, with no wait, and adPercent 0 picks native.
        assertEquals(Arrays.asList("native"), JYAds.shown);
        JYSDK.subChannel = "google";
        AdHelper.Event("ExitButton");
        // subChannel google makes the same event give a full-screen video despite adPercent 0,
        // right after the first ad.
        assertEquals(Arrays.asList("native", "fullScreenVideo"), JYAds.shown);
    }

    @Test
    public void otherEventsWaitForTheAdInterval() {
        Ads.mSDKListener.onAdInitComplete();
        AdHelper.Event("PlayButton");
        idle(1500);
        assertEquals(1, JYAds.shown.size());
        // Within 1.5 s the first PlayButton shows one ad and also the banner, well before the 4 s
        // banner wait.
        assertTrue(JYAds.bannerShown);
        AdHelper.Event("PlayButton");
        idle(1500);
        // A press 1.5 s after the first ad adds nothing.
        assertEquals(1, JYAds.shown.size());
        idle(20000);
        AdHelper.Event("PlayButton");
        idle(1500);
        // A press about 23 s after the first ad shows the second one.
        assertEquals(2, JYAds.shown.size());
    }

    @Test
    public void rewardVideo() {
        // A reward video is ready without any ad init.
        assertTrue(Ads.isRewardReady());
        Ads.showRewardVideo();
        assertEquals(Arrays.asList("rewardVideo"), JYAds.shown);
    }

    @Test
    public void exitShowsAdThenExitsOnlyOnTheFourStores() {
        Ads.exitGame();
        assertEquals(Arrays.asList("native"), JYAds.shown);
        assertFalse(main.isFinishing());
        idle(500);
        // On the default xiaomi platform, exitGame shows a native ad at once but finishes the
        // activity only after 500 ms.
        assertTrue(main.isFinishing());

        JYSDK.reset();
        JYSDK.platform = "vivo";
        Ads.exitGame();
        idle(500);
        // On vivo, exitGame shows no ad.
        assertTrue(JYAds.shown.isEmpty());

        JYSDK.platform = "topon";
        // A fresh activity is needed, because the first one is already finishing and would fail
        // the check below whatever topon does.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ads.exitGame();
        idle(500);
        assertFalse(main.isFinishing());
    }

    @Test
    public void resumeAdWaitsOneSecondAndThePauseInterval() {
        Ads.mSDKListener.onAdInitComplete();
        Ads.onResume();
        assertTrue(JYAds.shown.isEmpty());
        idle(1000);
        // A resume ad waits 1 s and is native.
        assertEquals(Arrays.asList("native"), JYAds.shown);
        Ads.onResume();
        idle(1000);
        // A second resume 1 s after that ad shows nothing.
        assertEquals(1, JYAds.shown.size());
        idle(11000);
        Ads.onResume();
        idle(1000);
        // A resume 12 s after the first ad shows one again a second later.
        assertEquals(2, JYAds.shown.size());
    }

    @Test
    public void periodicAdOnlyInFrontAndOutsideAuditMode() {
        Ads.mSDKListener.onAdInitComplete();
        Ads.showRewardVideo();
        Ads.onPause();
        idle(70000);
        // While paused, 70 s pass with no ad besides the reward video.
        assertEquals(1, JYAds.shown.size());
        JYSDK.audit = true;
        Ads.onResume();
        idle(70000);
        // In audit mode, neither the resume nor 70 s of play brings an ad.
        assertEquals(1, JYAds.shown.size());
        JYSDK.audit = false;
        idle(1000);
        // Within 1 s of clearing audit an ad appears with no further call, so audit is read again
        // while the game runs.
        assertEquals(2, JYAds.shown.size());
    }

    @Test
    public void noNetworkToastInEnglishAndChinese() {
        assertNull(ShadowToast.getLatestToast());
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Ads.init(main);
        idle(0);
        // With no active network, init ends in the English toast, read after idle(0) has run the
        // tasks already due.
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        Locale.setDefault(Locale.CHINA);
        Ads.init(main);
        idle(0);
        // Under Locale.CHINA the same check gives the Chinese text.
        assertEquals("请打开网络连接", ShadowToast.getTextOfLatestToast());
    }
}
