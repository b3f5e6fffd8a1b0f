package app.card;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens an app's page in the store app, or on the store's web page when there is no store app.
 */
public class MarketLauncher {

    public static void openMarket(Context context, String packageName) {
        if (!start(context, "market://details?id=" + packageName)) {
            start(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static boolean start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.d("MarketLauncher", "cannot open " + uri);
            return false;
        }
    }
}
