// Stand-in for the LoopMe ads SDK: a banner per app key; a load answers later on the main thread
// (a failure for an empty key or one starting with "fail"); show() writes "Ad" into the bound view.
package com.loopme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.loopme.common.LoopMeError;

public class LoopMeBanner {
    private final String appKey;
    private Listener listener;
    private LoopMeBannerView view;
    private boolean loading;
    private boolean ready;
    private boolean showing;

    public interface Listener {
        void onLoopMeBannerLoadSuccess(LoopMeBanner banner);

        void onLoopMeBannerLoadFail(LoopMeBanner banner, LoopMeError error);

        void onLoopMeBannerShow(LoopMeBanner banner);

        void onLoopMeBannerHide(LoopMeBanner banner);

        void onLoopMeBannerClicked(LoopMeBanner banner);

        void onLoopMeBannerVideoDidReachEnd(LoopMeBanner banner);

        void onLoopMeBannerLeaveApp(LoopMeBanner banner);

        void onLoopMeBannerExpired(LoopMeBanner banner);
    }

    private LoopMeBanner(String appKey) {
        this.appKey = appKey;
    }

    public static LoopMeBanner getInstance(String appKey, Context context) {
        return new LoopMeBanner(appKey);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void bindView(LoopMeBannerView view) {
        this.view = view;
    }

    public void load() {
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (appKey == null || appKey.isEmpty() || appKey.startsWith("fail")) {
                    listener.onLoopMeBannerLoadFail(LoopMeBanner.this, new LoopMeError("No ads found"));
                } else {
                    ready = true;
                    listener.onLoopMeBannerLoadSuccess(LoopMeBanner.this);
                }
            }
        }, 300);
    }

    /**
     * show() here writes text into the bound view, where LoopMe plays the loaded ad in it.
     */
    public void show() {
        if (!ready || view == null) {
            return;
        }
        showing = true;
        view.setText("Ad - LoopMe banner " + appKey);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoopMeBannerClicked(LoopMeBanner.this);
            }
        });
        listener.onLoopMeBannerShow(this);
    }

    /**
     * destroy() here only clears the two flags, while LoopMe's also releases the ad and its view.
     */
    public void destroy() {
        ready = false;
        showing = false;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isShowing() {
        return showing;
    }
}
