package com.obsatix.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obsatix.R;

/**
 * Wraps a ProgressBar that is overlaid on the bottom edge of the action bar and
 * faded in and out.
 */
public class ProgressBarWrapper {

    private final boolean mAllowFade;
    ProgressBar mProgressBar;
    private Animator mHide;

    public ProgressBarWrapper(Context context, View decorView) {
        mAllowFade = true;

        mProgressBar = (ProgressBar) LayoutInflater.from(context)
                .inflate(R.layout.progressbar, null, false);
        // Starts hidden and fully transparent so the first show() fades in from zero.
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setAlpha(0f);

        // find the android actionbar
        int actionBarContainerId = context.getResources()
                .getIdentifier("action_bar_container", "id", "android");
        // Looks up the platform action bar container by name; findViewById gives null when this id
        // is absent or zero.
        FrameLayout actionBarViewContainer = (FrameLayout) decorView.findViewById(actionBarContainerId);
        // if that fails find our actionbar
        if(actionBarViewContainer == null) {
            // Falls back to the app's own action bar container; if this is also null, addView
            // below throws.
            actionBarViewContainer = (FrameLayout) decorView.findViewById(R.id.action_bar_container);
        }

        // overlay on top of the actionbar
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Pins the bar to the bottom edge so it overlays the action bar's lower border.
        params.gravity = Gravity.BOTTOM;
        actionBarViewContainer.addView(mProgressBar, params);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void show() {
        // A fade-out still running is dropped, so its end does not hide the bar shown again.
        if (mHide != null) {
            mHide.removeAllListeners();
            mHide.cancel();
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Visibility is set before fading in, otherwise the animation would run on a view that is
        // not drawn.
        ObjectAnimator.ofFloat(mProgressBar, "alpha", 0f, 1f).start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hide() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1f, 0f);
        mHide = anim;
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Becomes GONE only after the fade finishes, so the bar stays visible while it
                // fades out.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        anim.start();
    }
}
