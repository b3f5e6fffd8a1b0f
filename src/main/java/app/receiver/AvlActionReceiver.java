package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.download.DownloadHelper;
import app.result.AvlConstants;
import sdk.security.config.AvlConfigLoader;
import sdk.security.config.WhiteBlackConfigLoader;

/**
 * Gets the config alarms that PushAlarmScheduler sets and starts the matching background
 * refresh: the blacklist DB pack (avlfile.json), avl.json or white_black.json.
 */
public class AvlActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (AvlConstants.ActionNames.avlConfigFileAction.equals(action)) {
            DownloadHelper.checkUpdate(context);
        } else if (AvlConstants.ActionNames.configAvlAction.equals(action)) {
            AvlConfigLoader.downloadConfig(context);
        } else if (AvlConstants.ActionNames.configWhiteBlackAction.equals(action)) {
            WhiteBlackConfigLoader.downloadConfig(context);
        }
    }
}
