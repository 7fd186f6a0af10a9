/* Stand-in for the channel SDK's privacy answer: 0 accepted, anything else declined. */
package com.jygame.sdk;

public interface PrivacyListener {
    void onAccept(int i);
}
