package mobi.melvono.adlibrary.internal.tracking;

import android.content.Context;

import mobi.melvono.adlibrary.internal.utils.AdUtils;
import mobi.melvono.adlibrary.internal.utils.MyLog;

/**
 * Tells an ad server that its ad was seen: a GET of the ad's impression url.
 */
public class ImpressionReporter {
    public static void sendImpression(Context context, String url) {
        final String target = AdUtils.resolveUrl(context, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLog.d(MyLog.TAG, "impression " + target + (AdUtils.httpGet(target) != null ? " sent" : " failed"));
            }
        }).start();
    }
}
