/*
 * Task of type PUSH_CONFIG whose execute asks ConfigProvider to refresh the push config and
 * returns its success flag. The constructor keeps nothing.
 */
package app.card;

import android.content.Context;

import com.ixvidex.doctor.entity.AppEntity;

/**
 * Fetches the push config from the server.
 */
public class PushConfigTask implements Task {
    public PushConfigTask(Context context) {
    }

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.PUSH_CONFIG;
    }

    @Override
    public boolean execute(Context context) {
        return ConfigProvider.getInstance(context).updatePushConfig();
    }
}
