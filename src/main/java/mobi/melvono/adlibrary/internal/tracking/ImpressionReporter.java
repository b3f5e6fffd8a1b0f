package mobi.melvono.adlibrary.internal.tracking;

import android.content.Context;

import app.card.CloudUtils;
import mobi.melvono.adlibrary.internal.utils.MyLog;

/**
 * Tells an ad server that its ad was seen: a GET of the ad's impression url.
 */
public class ImpressionReporter {
    public static void sendImpression(Context context, String url) {
        final Context app = context.getApplicationContext();
        final String target = CloudUtils.resolveUrl(context, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLog.d(MyLog.TAG, "impression " + target + (CloudUtils.get(app, target) != null ? " sent" : " failed"));
            }
        }).start();
    }
}
