/*
 * Reports the start and the end of a scroll to one optional listener. The first scroll change
 * while idle sets scrolling and posts a check. The check reruns every 100 ms until the position is
 * unchanged between two runs, then clears the flag and reports the stop.
 */
package com.ixvidex.doctor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells when scrolling starts and when it has come to rest.
 */
public class MainScrollView extends ScrollView {

    public interface OnScrollerListener {
        void onScrollStart();

        void onScrollStop();
    }

    /**
     * Scrolling counts as stopped when the position has not moved for this long.
     */
    private static final int STOP_DELAY = 100;

    private OnScrollerListener listener;
    private boolean scrolling;
    private int lastScrollY;

    /**
     * Example: a fling moves the view from 40 to 300 within the first 100 ms and stays there. The
     * first run sees 300 against 40 and reposts; the second sees 300 twice and stops.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastScrollY) {
                scrolling = false;
                if (listener != null) {
                    listener.onScrollStop();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, STOP_DELAY);
            }
        }
    };

    public MainScrollView(Context context) {
        super(context);
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollerListener(OnScrollerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the first change of a scroll posts the check. Later changes just move the position
        // that the check compares against.
        if (!scrolling) {
            scrolling = true;
            if (listener != null) {
                listener.onScrollStart();
            }
            lastScrollY = t;
            postDelayed(stopCheck, STOP_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending check so that it does not run after the view has left the window.
        removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }
}
