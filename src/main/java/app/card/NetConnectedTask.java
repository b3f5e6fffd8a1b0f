package app.card;

import android.content.Context;

import com.ixvidex.doctor.entity.AppEntity;

/**
 * Runs the tasks that failed earlier, when the network is there.
 */
public class NetConnectedTask implements Task {
    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.NET_CONNETED;
    }

    @Override
    public boolean execute(Context context) {
        AppManager.getInstance().getHelper().executeTasks(context);
        return true;
    }
}
