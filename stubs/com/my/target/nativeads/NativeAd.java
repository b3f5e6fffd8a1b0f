// Stand-in for the myTarget (VK) ads SDK: a native ad; a load answers later on the main thread
// with plain texts that say it is an ad and a plain placeholder cover image (a file it writes),
// or no ad for a slot id below 1.
package com.my.target.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.core.facades.b;

import java.io.File;
import java.io.FileOutputStream;

public class NativeAd extends b {
    private final int slotId;
    private final Context context;
    private NativeAdListener listener;
    private String imageUrl;

    public interface NativeAdListener {
        void onLoad(b ad);

        void onNoAd(String reason, b ad);

        void onClick(b ad);
    }

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    /**
     * Ignored here; in myTarget it decides whether the ad's images are fetched with the ad.
     */
    public void setAutoLoadImages(boolean autoLoad) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slotId < 1) {
                    listener.onNoAd("No ad", NativeAd.this);
                    return;
                }
                // The cover is a gray 64x32 PNG written to the cache folder and given as a file
                // URI, where myTarget gives the ad's own image.
                File cover = new File(context.getCacheDir(), "mytarget_cover.png");
                try (FileOutputStream out = new FileOutputStream(cover)) {
                    Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.LTGRAY);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    imageUrl = cover.toURI().toString();
                } catch (Exception e) {
                    imageUrl = null;
                }
                listener.onLoad(NativeAd.this);
            }
        }, 300);
    }

    public String getTitle() {
        return "Ad - myTarget";
    }

    public String getDescription() {
        return "Native ad of slot " + slotId;
    }

    public String getCtaText() {
        return "Open";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return null;
    }

    public void registerView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(NativeAd.this);
            }
        });
    }
}
