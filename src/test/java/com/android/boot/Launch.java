/*
 * Walks once through the whole app as a user would and asserts nothing. It goes from application
 * start through StartActivity's privacy and permission dialogs and loading image to the game
 * screen, its events, a reward video, 70 s of play and Back. step() names each stage, runs the
 * main looper for its span and prints the log lines written since the previous step.
 */
package com.android.boot;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.game.fmshyx.mi.R;
import com.jygame.sdk.JYAds;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app as Android does, answers as a user would, plays the game's part
 * in a few lines and prints what the app logged. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Count of ShadowLog entries already printed; it only grows, so each step prints just the new
     * ones.
     */
    private int printed;

    private void step(String what, long millis) {
        System.out.println("== " + what);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++)
            System.out.println("    " + logs.get(printed).tag + ": " + logs.get(printed).msg);
    }

    @Test
    public void launch() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The application was created before this method ran. This step therefore prints its
        // start-up logs and runs the onInitComplete call that JYSDK.onAppCreate posted.
        step("the app starts", 0);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step("StartActivity opens; the user accepts the privacy view", 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // When no permission dialog came, the latest dialog is still the privacy view.
        if (ask != privacy) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            step("the user confirms the permission dialog: " + shadowOf(ask).getMessage(), 0);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        if (request != null) {
            // Granted in the shadow first, so later permission checks agree with the results
            // passed in.
            shadowOf(start.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            // Discards one started-activity entry, so the call for the game screen below gets the
            // intent started after the loading image.
            shadowOf(start).getNextStartedActivity();
            step("the user grants " + Arrays.toString(request.requestedPermissions) + "; tip shown: " + start.findViewById(R.id.startimage_tip).isShown(), 0);
        }
        step("the loading image shows for 2.2 s", 2200);
        // Robolectric starts no activity by itself, so the game screen is built from the intent
        // StartActivity started.
        MainActivity game = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // The 4.5 s covers the 1 s resume ad and the 4 s banner wait that AdsTest times.
        step("MainActivity opens; the start screen is finishing: " + start.isFinishing(), 4500);
        AdHelper.Event("PlayButton");
        step("the game sends PlayButton; the banner shows: " + JYAds.bannerShown, 1500);
        if (Ads.isRewardReady())
            Ads.showRewardVideo();
        step("the game shows a reward video, then plays on for 70 s", 70000);
        // Back goes to Ads.exitGame, and the 1 s step covers its 500 ms exit delay on the default
        // platform.
        game.onBackPressed();
        step("the player presses Back", 1000);
        System.out.println("ads shown: " + JYAds.shown + "; the game screen is finishing: " + game.isFinishing());
    }
}
