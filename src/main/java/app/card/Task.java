package app.card;

import android.content.Context;

import com.ixvidex.doctor.entity.AppEntity;

/**
 * A background job of TaskScheduler; execute returns false when it should be retried.
 */
public interface Task {
    AppEntity.TaskType getType();

    boolean execute(Context context);
}
