package app.result.layout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical grid of the battery scan's app icons.
 */
public class ScanGridManager extends GridLayoutManager {

    public ScanGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
