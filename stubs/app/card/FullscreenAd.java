// Stand-in for the Mobfox ads SDK (kept under app.card where the code names it): an interstitial;
// a load answers later on the main thread (a failure for an empty inventory hash or one starting
// with "fail"); show() puts up a plain "Ad" toast.
package app.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class FullscreenAd {
    private final Context context;
    private String inventoryHash;
    private FullscreenAdListener listener;

    public FullscreenAd(Context context) {
        this.context = context;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void setListener(FullscreenAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inventoryHash == null || inventoryHash.isEmpty() || inventoryHash.startsWith("fail")) {
                    listener.onFailed(FullscreenAd.this, new Exception("no fill"));
                } else {
                    listener.onLoaded(FullscreenAd.this);
                }
            }
        }, 300);
    }

    public void show() {
        Toast.makeText(context, "Ad - Mobfox interstitial " + inventoryHash, Toast.LENGTH_LONG).show();
        listener.onShown(this);
    }
}
