/* Stand-in for the ad SDK's wrapper: only the splash callback that the app uses. */
package com.jygame.sdk;

public class AdsWrapper {
    public interface SplashListener {
        void onCallback();
    }
}
