// Stand-in for the Mobfox ads SDK (kept under app.card where the code names it): loads a native
// ad; answers later on the main thread (an error for an empty inventory hash or one starting
// with "fail").
package app.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdLoader {
    private NativeAdListener listener;

    public NativeAdLoader(Context context) {
    }

    public static void setLoc(boolean enabled) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load(final String inventoryHash) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inventoryHash == null || inventoryHash.isEmpty() || inventoryHash.startsWith("fail")) {
                    listener.onNativeError(new Exception("no fill"));
                } else {
                    listener.onNativeReady(NativeAdLoader.this, new NativeAdResponse(inventoryHash),
                            new NativeAdItem(inventoryHash, listener));
                }
            }
        }, 300);
    }
}
