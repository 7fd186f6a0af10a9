/*
 * Checks the launch path of App and StartActivity under several channel settings set through
 * JYSDK's public fields. That path runs through the privacy view, the permission dialog and
 * request, the splash ad and the loading image to the hand-off to MainActivity. Each test resets
 * JYSDK and opens StartActivity with one privacy answer via open(). permissionDialog() and
 * answerPermissions() then see and answer what followed. Robolectric creates the application
 * before each test, so the App checks need no launch.
 */
package com.android.boot;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.multidex2.MultiDex;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewFactory;
import android.widget.ImageView;

import com.game.fmshyx.mi.R;
import com.game.track.TrackEvent;
import com.jygame.sdk.JYAds;
import com.jygame.sdk.JYSDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private StartActivity start;

    @Before
    public void setUp() {
        // Clears the ads and channel values a previous test changed; reset leaves JYSDK.listener,
        // which App set, in place.
        JYSDK.reset();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the start screen and gives the privacy view this answer. */
    private void open(int privacyButton) {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The privacy view is shown during setup(), so it is the latest dialog at this point.
        ShadowAlertDialog.getLatestAlertDialog().getButton(privacyButton).performClick();
        // Runs whatever the answer posted before the test looks.
        idle(0);
    }

    /** The permission dialog, or null when the privacy view was the last one. */
    private AlertDialog permissionDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The privacy view has a visible Decline button and the permission dialog does not, so a
        // visible negative button means no later dialog appeared.
        return dialog.getButton(BUTTON_NEGATIVE).getVisibility() == View.VISIBLE ? null : dialog;
    }

    private String[] answerPermissions(int result) {
        // Assumes a request was made; with none, request is null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Takes one started-activity entry off the queue, so a test that follows the hand-off
        // reads MainActivity's intent next.
        shadowOf(start).getNextStartedActivity();
        idle(0);
        // Returned so tests can check which permissions were asked for.
        return request.requestedPermissions;
    }

    @Test
    public void appStartsGameCodeSdkAndTracking() {
        assertSame(RuntimeEnvironment.getApplication(), App.App);
        // The MultiDex class here only records the list it was given.
        assertArrayEquals(new String[] {"bin/Data/game.dat"}, MultiDex.installed);
        assertSame(Ads.mSDKListener, JYSDK.listener);
        assertSame(App.App, TrackEvent.app);
    }

    @Test
    public void toponGivesWebViewTheProcessNameOutsideTheMainProcess() {
        JYSDK.platform = "topon";
        App.App.onCreate();
        // Before a process name is set, App leaves WebView's data directory suffix unset; the
        // hidden WebViewFactory getter is read by reflection.
        assertNull(ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
        ShadowApplication.setProcessName("com.game.fmshyx.mi:ads");
        // Run again in a process whose name ends in :ads, App sets the suffix to that whole name.
        App.App.onCreate();
        assertEquals("com.game.fmshyx.mi:ads", ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
    }

    @Test
    public void acceptedLaunchAsksPermissionsShowsSplashAndLoadingThenOpensGame() {
        open(BUTTON_POSITIVE);
        // The decor view carries the full-screen flag once the privacy view is accepted.
        assertTrue((start.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        AlertDialog dialog = permissionDialog();
        assertEquals("Need to obtain necessary permissions for a better experience", shadowOf(dialog).getMessage());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle(0);
        // Neither default permission, READ_PHONE_STATE nor WRITE_EXTERNAL_STORAGE, is granted, so
        // both are requested; granting both gives no toast.
        assertEquals(2, answerPermissions(PackageManager.PERMISSION_GRANTED).length);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Arrays.asList("splash"), JYAds.shown);
        ViewGroup content = start.findViewById(android.R.id.content);
        // The loading image is the last view added to the content frame, and App.App.bLoaded is
        // set by now.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        assertTrue(App.App.bLoaded);
        idle(2100);
        assertFalse(start.isFinishing());
        idle(100);
        // The start screen is still there after 2.1 s; at 2.2 s MainActivity has been started and
        // the start screen finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void permissionsAskedOnlyWhenMissingAndOncePerIntervalAndDeniedGivesToast() {
        Locale.setDefault(Locale.CHINA);
        shadowOf(App.App).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open(BUTTON_POSITIVE);
        AlertDialog dialog = permissionDialog();
        assertEquals("需要获取必要的权限，为了更好的游戏体验", shadowOf(dialog).getMessage());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle(0);
        // READ_PHONE_STATE was granted beforehand, so only the missing WRITE_EXTERNAL_STORAGE is
        // requested.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                answerPermissions(PackageManager.PERMISSION_DENIED));
        // A denial gives the Chinese toast but does not stop the splash.
        assertEquals("应用缺少必要的权限！请在应用设置里打开所需要的的权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("splash"), JYAds.shown);

        // A minute short of permissionTimeInterval (24 h unless the permissionInterval property is
        // set), the dialog is not shown again, yet the splash still is.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + JYSDK.permissionTimeInterval - 60000);
        open(BUTTON_POSITIVE);
        assertNull(permissionDialog());
        assertEquals(2, Collections.frequency(JYAds.shown, "splash"));

        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + JYSDK.permissionTimeInterval + 60000);
        // Past the interval, but with both permissions granted nothing is missing and no dialog
        // comes.
        shadowOf(App.App).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(BUTTON_POSITIVE);
        assertNull(permissionDialog());
        assertEquals(3, Collections.frequency(JYAds.shown, "splash"));
    }

    @Test
    public void huaweiDefersTheFirstAskByAnHour() {
        JYSDK.platform = "huawei";
        open(BUTTON_POSITIVE);
        // On huawei the first launch asks nothing and goes straight to the splash.
        assertNull(permissionDialog());
        assertEquals(Arrays.asList("splash"), JYAds.shown);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 61 * 60 * 1000);
        open(BUTTON_POSITIVE);
        // The next launch, 61 minutes later, does show the dialog.
        assertNotNull(permissionDialog());
    }

    @Test
    public void sub233ShowsTheTipInsteadOfTheDialog() {
        JYSDK.subChannel = "233";
        open(BUTTON_POSITIVE);
        assertNull(permissionDialog());
        // With subChannel 233 the start screen shows the tip view instead of a dialog and still
        // requests both permissions.
        assertTrue(start.findViewById(R.id.startimage_tip).isShown());
        assertEquals(2, answerPermissions(PackageManager.PERMISSION_GRANTED).length);
    }

    @Test
    public void googleOpensTheGameWithoutLoadingImage() {
        JYSDK.subChannel = "google";
        open(BUTTON_POSITIVE);
        // With subChannel google, accepting the privacy view finishes the start screen at once,
        // with no 2.2 s loading wait and no permission answer.
        assertTrue(start.isFinishing());
    }

    @Test
    public void declinedPrivacyStaysOnStartScreenWhereBackAndHomeDoNothing() {
        open(BUTTON_NEGATIVE);
        // Both keys report handled, so after a declined privacy view the start screen consumes
        // Back and Home.
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        idle(5000);
        assertNull(shadowOf(start).getLastRequestedPermission());
        assertTrue(JYAds.shown.isEmpty());
        // Five seconds on, nothing was requested, no ad was shown and the screen is still open.
        assertFalse(start.isFinishing());
    }

    @Test
    public void gameScreenHandsItselfAndItsLifecycleToAds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        // MainActivity launched directly shows a native ad within 1 s.
        assertEquals(Arrays.asList("native"), JYAds.shown);
        main.onBackPressed();
        idle(500);
        // Back finishes it 500 ms later on the default xiaomi platform.
        assertTrue(main.isFinishing());
    }
}
