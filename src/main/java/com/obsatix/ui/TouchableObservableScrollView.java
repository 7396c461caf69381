/*
 * Scroll view that also reports confirmed single taps to an optional listener while keeping normal
 * scrolling. Each touch event goes first to a gesture detector, and the parent scroll view handles
 * it only if the detector does not.
 */
package com.obsatix.ui;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

@SuppressWarnings("ALL")
public class TouchableObservableScrollView extends ObservableScrollView {

    private SingleTapConfirmedListener listener;
    private GestureDetectorCompat gestureDetector;

    public TouchableObservableScrollView(Context context) {
        this(context, null);
    }

    public TouchableObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Built here; the single-argument constructor comes here too, so every view has one.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming every down event is what lets the detector follow the rest of the
                // gesture and later confirm a single tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without a listener the default result, false, is returned.
                return (listener != null)
                        ? listener.onSingleTapConfirmed(e)
                        : super.onSingleTapConfirmed(e);
            }
        });
    }

    public void setSingleTapListener(SingleTapConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isHandled = gestureDetector.onTouchEvent(ev);

        // The scroll view only handles events the detector did not report as handled.
        return isHandled || super.onTouchEvent(ev);
    }

    public static interface SingleTapConfirmedListener {

        boolean onSingleTapConfirmed(MotionEvent ev);
    }
}
