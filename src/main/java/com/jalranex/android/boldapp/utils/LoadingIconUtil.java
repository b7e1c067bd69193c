/*
 * Two separate loading indicators. One is a centred ProgressBar, added once to the activity's
 * content frame, found again by tag, and shown or hidden rather than removed. The other is an
 * endless rotation on a given view, stopped by clearing its animation. Each start has a stop for
 * the same kind of target, and a null activity or view makes the call do nothing.
 */
package com.jalranex.android.boldapp.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows that work is going on: a spinning progress wheel over the screen's content, or a spinning
 * refresh icon.
 */
public class LoadingIconUtil {

    /**
     * Tag that marks the shared progress bar, so later calls find it in the content frame.
     */
    private static final String LOADING_TAG = "loading_icon";

    public static void startLoading(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View loading = content.findViewWithTag(LOADING_TAG);
        // The bar is created only on the first call; later calls reuse the tagged view, so
        // repeated starts never stack spinners.
        if (loading == null) {
            loading = new ProgressBar(activity);
            loading.setTag(LOADING_TAG);
            // The content frame is a FrameLayout, so these params with CENTER gravity put the
            // wheel in the middle of the screen on top of earlier children.
            content.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * The icon is a menu item's view, which is null until the menu is laid out.
     */
    public static void startLoading(Activity activity, View icon) {
        if (icon != null) {
            // Rotates 0 to 360 degrees about the view's own centre, one turn per second, repeating
            // until stopLoading(View) clears it.
            RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000);
            rotation.setRepeatCount(Animation.INFINITE);
            icon.startAnimation(rotation);
        }
    }

    public static void stopLoading(Activity activity) {
        if (activity == null) {
            return;
        }
        // When startLoading never ran there is no tagged view and nothing is done.
        View loading = activity.findViewById(android.R.id.content).findViewWithTag(LOADING_TAG);
        if (loading != null) {
            // Hidden, not removed, so the next startLoading shows the same bar again.
            loading.setVisibility(View.GONE);
        }
    }

    public static void stopLoading(View icon) {
        if (icon != null) {
            icon.clearAnimation();
        }
    }
}
