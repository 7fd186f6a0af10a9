/*
 * Launch flow of privacy consent, an optional permission request, a splash ad, SDK start and a
 * loading image, then MainActivity. Each step's callback starts the next: onAccept(0), goNext, the
 * permission check or dialog and its result, showSplash, onStartGame, addLoadingView, enterGame.
 * Permission prompts are rate-limited by a timestamp kept in SharedPreferences, and a refusal
 * never stops the flow.
 */
package com.android.boot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.game.fmshyx.mi.R;
import com.jygame.sdk.AdsWrapper;
import com.jygame.sdk.JYAds;
import com.jygame.sdk.JYSDK;
import com.jygame.sdk.PrivacyListener;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        setContentView(R.layout.activity_start);
        JYSDK.showPrivacyView(this, new PrivacyListener() {
            @Override
            public void onAccept(int i) {
                // Only accept code 0 moves on; any other code leaves the activity on its start
                // layout.
                if (i == 0) {
                    goNext();
                }
            }
        });
    }

    private void goNext() {
        // The version check (API 23 and up) is tested first, so on older devices
        // isPermissionsTimeExpire never runs and never writes its timestamp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && isPermissionsTimeExpire())
            checkAndRequestPermission();
        else
            showSplash();
    }

    private void showSplash() {
        JYAds.showSplash(this, new AdsWrapper.SplashListener() {
            @Override
            public void onCallback() {
                onStartGame();
            }
        });
    }

    private void onStartGame() {
        Log.i("StartActivity", "onStartGame");
        // The SDK callback's thread is not fixed, so the loading view is posted to the UI thread.
        JYSDK.onStartGame(this, () -> {
            StartActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addLoadingView();
                }
            });
        });
    }

    final void addLoadingView() {
        Log.i("StartActivity", "onStartGame addLoadingView");
        LoadingViewUtils.addLoadingView(this, new Runnable() {
            @Override
            public void run() {
                enterGame();
            }
        });
        // With the image shown, the native library loads 2200 ms before enterGame; on the "google"
        // path enterGame has already run by the time this line does.
        App.App.initContext();
    }

    private void enterGame() {
        Log.i("StartActivity", "enterGame");
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the start screen off the back stack, so Back from the game cannot return
        // here.
        finish();
    }

    private boolean isPermissionsTimeExpire() {
        SharedPreferences sp = getSharedPreferences(Constants.PERSISTENCE_NAME, MODE_PRIVATE);
        long lastTime = sp.getLong("permissionTime", 0);
        long interval = JYSDK.getPermissionTimeInterval();
        long curTime = System.currentTimeMillis();
        if(Ads.isHuawei() || Ads.isGoogle()) {
            if(!sp.contains("permissionTime")) {
                // With no stored time on "huawei" or "google", this fakes a last prompt so the
                // first one comes an hour after first launch: at time t the check gives t - cur +
                // interval - 3600000, which reaches interval when t - cur reaches 1 h. Other
                // platforms read 0 and prompt at once.
                lastTime = curTime - interval + 60*60*1000;
                sp.edit().putLong("permissionTime", lastTime).apply();
                sp.edit().commit();
            }
        }
        if(curTime - lastTime  < interval) {
            return false;
        }

        // The new time is saved as soon as true is returned, before the user has actually been
        // asked.
        sp.edit().putLong("permissionTime", curTime).apply();
        sp.edit().commit();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home, so these keys do nothing during the start flow.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    private static final int PERMISSION_REQUEST_CODE = 1024;

    private void showPermissionDialog() {

        // Sub-channels containing "233" show a tip view from the layout and go straight to the
        // system request, with no dialog.
        if(Ads.is233()) {
            findViewById(R.id.startimage_tip).setVisibility(View.VISIBLE);
            permissionRequest();
            return;
        }

        String tip = null, buttonText = null;
        if (Ads.isChinese()) {
            tip = "需要获取必要的权限，为了更好的游戏体验";
            buttonText = "确认";
        }
        else {
            tip = "Need to obtain necessary permissions for a better experience";
            buttonText = "OK";
        }

        // The dialog cannot be cancelled, so its only button, which always leads to the system
        // request, is the only way out.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(tip)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionRequest();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Filled in by checkAndRequestPermission before showPermissionDialog can run
     * permissionRequest.
     */
    private String [] permissions;
    private void permissionRequest() {
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        String[] from = JYSDK.getPermissions();
        for(String permission : from) {
            if (!(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(permission);
            }
        }

        // With every permission already granted, the flow goes straight to the splash.
        if (lackedPermission.size() == 0) {
            showSplash();
        }
        else {
            permissions = new String[lackedPermission.size()];
            lackedPermission.toArray(permissions);

            showPermissionDialog();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // An empty grantResults array, as when the request is cancelled, has no denial and so
            // counts as all granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches end in showSplash, so a refusal or another request code only adds the
        // toast.
        if (requestCode  == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            showSplash();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请在应用设置里打开所需要的的权限！", Toast.LENGTH_SHORT).show();
            showSplash();
        }
    }

}
