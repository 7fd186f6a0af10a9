/* Stand-in for the channel, sign-in and ad SDK's listener: it is not the real SDK. */
package com.jygame.sdk;

import android.os.Bundle;

public interface SDKListener {
    void onInitComplete();

    void onAdInitComplete();

    void onLoginComplete(String s, String s1, Bundle bundle);

    void onAdLoadSuccess(String adName);

    void onAdLoadFail(String adName);

    void onAdPlay(String adName);

    void onAdClose(String adName);

    void onRewardVideoComplete();
}
