/*
 * Lays a full-screen splash image over the activity's content for 2200 ms, then hides it and runs
 * the callback. On "google" sub-channels the callback runs at once and no image is added.
 */
package com.android.boot;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.fmshyx.mi.R;

public class LoadingViewUtils {

    public static void addLoadingView(Activity activity, final Runnable loaded) {
        if (Ads.isGoogle()) {
            if (loaded != null) loaded.run();
        } else {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            final ImageView imageView = new ImageView(activity);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.unity_static_splash);
            imageView.setImageDrawable(drawable);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // addContentView puts the image on top of the existing content instead of replacing
            // it.
            activity.addContentView(imageView, params);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // The image is set to GONE, not removed, so it stays in the view tree; the
                // callback runs on the main thread.
                imageView.setVisibility(View.GONE);
                if (loaded != null) loaded.run();
            }, 2200);
        }

    }
}
