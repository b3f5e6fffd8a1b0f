// Stand-in for the Mobfox ads SDK: a banner view from XML; c() (the SDK's obfuscated load) answers
// later on the main thread with plain "Ad" text, or no fill for an empty inventory hash or one
// starting with "fail".
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.card.BannerAdListener;

public class Banner extends TextView {
    private BannerAdListener listener;
    private String inventoryHash;
    private int width;
    private int height;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public static void setLoc(boolean enabled) {
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setR_floor(float floor) {
    }

    public void setAdspace_height(int height) {
        this.height = height;
    }

    public void setAdspace_width(int width) {
        this.width = width;
    }

    public void setSmart(boolean smart) {
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    /** Loads the banner. */
    public void c() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inventoryHash == null || inventoryHash.isEmpty() || inventoryHash.startsWith("fail")) {
                    listener.onBannerNoFill(Banner.this);
                    return;
                }
                setText("Ad - Mobfox banner " + width + "x" + height);
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClicked(Banner.this);
                    }
                });
                listener.onBannerLoaded(Banner.this);
            }
        }, 300);
    }
}
