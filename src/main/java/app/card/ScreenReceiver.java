package app.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.mobi.inner.InnerSdk;

/**
 * On screen on, preloads the splash ad (slot 00501) if none is cached.
 */
public class ScreenReceiver extends BroadcastReceiver {
    private final InnerSdk innerSdk;

    public ScreenReceiver(InnerSdk innerSdk) {
        this.innerSdk = innerSdk;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            innerSdk.preLoadAD(context.getApplicationContext(), "00501", 1);
        }
    }
}
