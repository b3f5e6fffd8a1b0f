/*
 * Tells whether the active network is a connected Wi-Fi link, and sizes views in dp by turning
 * width and height into pixels through AdUtils.dip2px.
 */
package mobi.melvono.adlibrary.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

/**
 * Device state and view sizing for the ad library.
 */
public class DeviceUtil {
    public static boolean isWiFiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as not on Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Sizes the view to width x height dp. */
    public static void setDimensions(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet in a layout has no params, so new ones are made to let the sizes
            // still be set.
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = AdUtils.dip2px(view.getContext(), width);
        params.height = AdUtils.dip2px(view.getContext(), height);
        // setLayoutParams is called even when the existing params object was changed in place, so
        // the view requests a new layout.
        view.setLayoutParams(params);
    }
}
