/*
 * Hands the game screen to Ads. At creation Ads gets the activity itself. Each resume, pause and
 * destroy goes to Ads after the framework's own handling, and so does Back.
 */
package com.android.boot;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game screen. The game engine that draws into it is not part of this code.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ads.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ads.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ads.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Ads.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no super call, Back never finishes the screen here, and Ads.exitGame decides what
        // happens.
        Ads.exitGame();
    }
}
