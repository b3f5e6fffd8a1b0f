// Stand-in for the LoopMe ads SDK: an interstitial per app key; a load answers later on the main
// thread (a failure for an empty key or one starting with "fail"); show() puts up an "Ad" toast.
package com.loopme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.loopme.common.LoopMeError;

public class LoopMeInterstitial {
    private final String appKey;
    private final Context context;
    private Listener listener;

    public interface Listener {
        void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial, LoopMeError error);

        void onLoopMeInterstitialShow(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialHide(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialClicked(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialLeaveApp(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial);

        void onLoopMeInterstitialExpired(LoopMeInterstitial interstitial);
    }

    private LoopMeInterstitial(String appKey, Context context) {
        this.appKey = appKey;
        this.context = context;
    }

    public static LoopMeInterstitial getInstance(String appKey, Context context) {
        return new LoopMeInterstitial(appKey, context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appKey == null || appKey.isEmpty() || appKey.startsWith("fail")) {
                    listener.onLoopMeInterstitialLoadFail(LoopMeInterstitial.this, new LoopMeError("No ads found"));
                } else {
                    listener.onLoopMeInterstitialLoadSuccess(LoopMeInterstitial.this);
                }
            }
        }, 300);
    }

    /**
     * show() here only puts up a toast, whether or not a load succeeded, where LoopMe opens the
     * loaded ad full screen.
     */
    public void show() {
        Toast.makeText(context, "Ad - LoopMe interstitial " + appKey, Toast.LENGTH_LONG).show();
        listener.onLoopMeInterstitialShow(this);
    }
}
