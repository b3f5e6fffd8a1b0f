package app.card;

import android.content.Context;

import com.ixvidex.doctor.entity.AppEntity;

/**
 * Starts the fetch of the server's update info (UpdateChecker fetches once a run).
 */
public class UpdateConfigTask implements Task {
    public UpdateConfigTask(Context context) {
    }

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.UPDATE_CONFIG;
    }

    @Override
    public boolean execute(Context context) {
        UpdateChecker.getInstance(context);
        return true;
    }
}
