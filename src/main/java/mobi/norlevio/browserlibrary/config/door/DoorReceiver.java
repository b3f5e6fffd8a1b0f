/*
 * Toggles two config "doors" from broadcasts. App-config actions are passed on to ConfigProvider.
 * Weather actions only flip a static flag and record a package, which other code in the same
 * process can read.
 */
package mobi.norlevio.browserlibrary.config.door;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.card.ConfigProvider;

public class DoorReceiver extends BroadcastReceiver {
    /**
     * Process-wide state that starts closed and resets when the process restarts.
     */
    public static boolean weatherDoorOpen = false;
    public static String weatherPackage = "sunny";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("mobi.supo.securitylibrary.ACTION_OPEN_DOOR_APP_CONFIG".equals(action)) {
                ConfigProvider.openAppConfig(context);
            } else if ("mobi.supo.securitylibrary.ACTION_CLOSE_DOOR_APP_CONFIG".equals(action)) {
                ConfigProvider.closeAppConfig(context);
            } else if ("mobi.supo.securitylibrary.ACTION_CLOSE_DOOR_WEATHER_CONFIG".equals(action)) {
                weatherDoorOpen = false;
            } else if ("mobi.supo.securitylibrary.ACTION_OPEN_DOOR_WEATHER_CONFIG".equals(action)) {
                weatherDoorOpen = true;
                // Overwrites the default with the broadcast's target package, and getPackage
                // returns null when the sender set none.
                weatherPackage = intent.getPackage();
            }
        }
    }
}
