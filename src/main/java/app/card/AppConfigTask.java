/*
 * Runs as the APP_CONFIG task by asking the ConfigProvider singleton to update the app config and
 * returning its success flag.
 */
package app.card;

import android.content.Context;

import com.ixvidex.doctor.entity.AppEntity;

/**
 * Fetches the app config from the server.
 */
public class AppConfigTask implements Task {
    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.APP_CONFIG;
    }

    @Override
    public boolean execute(Context context) {
        return ConfigProvider.getInstance(context).updateAppConfig();
    }
}
