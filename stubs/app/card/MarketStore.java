// Stand-in for the app-store / app-wall SDK the inner SDK starts: keeps its source id and logs.
package app.card;

import android.content.Context;
import android.util.Log;

public class MarketStore {
    private static String sourceId;

    public static void init(Context context, String id) {
        sourceId = id;
        Log.d("MarketStore", "init source " + id);
    }

    public static void preload(Context context) {
        Log.d("MarketStore", "preload source " + sourceId);
    }
}
