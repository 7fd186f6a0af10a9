/* Stand-in for the tracking SDK: it records that it was started and sends nothing. */
package com.game.track;

import android.app.Application;
import android.util.Log;

public class TrackEvent {
    public static Application app;

    public static void onAppCreate(Application application) {
        app = application;
        Log.i("TrackEvent", "onAppCreate " + application.getPackageName());
    }
}
