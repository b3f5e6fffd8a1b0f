package app.card;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state read from the system's sticky battery broadcast.
 */
public class BatteryInfo {
    private final Context context;

    private BatteryInfo(Context context) {
        this.context = context;
    }

    /** Holds no state of its own, so each call reads the battery afresh through the context. */
    public static BatteryInfo getInstance(Context context) {
        return new BatteryInfo(context);
    }

    /** Charge left as a fraction of full, 0 to 1; 0 when the system has not told it yet. */
    public float getBatteryRatio() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? Math.min(1f, (float) level / scale) : 0f;
    }

    /** Same as {@link #getBatteryRatio()}: 0.4 is 40%. */
    public float getLevel() {
        return getBatteryRatio();
    }

    /** A time in minutes as text, e.g. 125 gives "2h 5min". */
    public String estimateTime(int minutes) {
        return minutes / 60 + "h " + minutes % 60 + "min";
    }
}
