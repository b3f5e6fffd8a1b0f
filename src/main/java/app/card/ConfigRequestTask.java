/*
 * A timer task that asks the inner SDK's config service to fetch the config from the url given at
 * construction.
 */
package app.card;

import com.android.mobi.inner.InnerSdk;
import com.android.mobi.inner.config.InnerConfigServiceIntent;

import java.util.TimerTask;

/**
 * The timed inner config request (runs on the timer's thread).
 */
public class ConfigRequestTask extends TimerTask {
    private final InnerSdk innerSdk;
    private final String url;

    public ConfigRequestTask(InnerSdk innerSdk, String url) {
        this.innerSdk = innerSdk;
        this.url = url;
    }

    @Override
    public void run() {
        // The run is skipped while the SDK has no context yet.
        if (innerSdk.mContext != null) {
            InnerConfigServiceIntent.fetchConfig(innerSdk.mContext, url);
        }
    }
}
