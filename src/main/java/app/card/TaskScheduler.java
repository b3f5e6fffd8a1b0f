/*
 * Holds tasks that failed to run, at most one per TaskType, and retries them together once the
 * network is available. runTask takes a queued task of the type or builds a new one, runs it with
 * the caller's context, and queues it again if execute returns false. The TreeMap keeps tasks in
 * enum declaration order, which is the order in which executeTasks runs them.
 */
package app.card;

import android.content.Context;

import com.ixvidex.doctor.entity.AppEntity;

import java.util.TreeMap;

public class TaskScheduler {
    private TreeMap<AppEntity.TaskType, Task> tasks = new TreeMap<AppEntity.TaskType, Task>();
    Context context;
    /**
     * 执行失败的任务存到队列中，网络可用时一次性执行
     */
    public TaskScheduler(Context context) {
        this.context = context;
    }
    public void addTask(Task task) {
        // NET_CONNETED tasks are never queued, so a failed one is dropped. A second task of the
        // same type replaces the first.
        if (task != null && task.getType() != AppEntity.TaskType.NET_CONNETED) {
            tasks.put(task.getType(), task);
        }
    }

    public void removeTask(Task task) {
        if (task != null) {
            tasks.remove(task.getType());
        }
    }

    public void executeTasks(Context context) {
        if (!CloudUtils.isNetworkAvailable(context)) {
            return ;
        }
        for (Task task : tasks.values()) {
            task.execute(context);
        }
        // Clears the queue after the loop whatever each execute returned, so tasks that fail here
        // are not kept.
        tasks.clear();
    }

    public Task takeTask(AppEntity.TaskType type) {
        Task task = tasks.get(type);
        if (task != null) {
            tasks.remove(type); // 取出任务时，立即把任务对象从列表中移除。
        }
        return task;
    }

    public void runTask(Context context, AppEntity.TaskType type) {
        Task task = takeTask(type);
        if (task == null) {
            switch (type) {
                case APP_CONFIG:
                    task = new AppConfigTask();
                    break;
                case NET_CONNETED:
                    task = new NetConnectedTask();
                    break;
                case UPDATE_CONFIG:
                    // New tasks are built with the constructor's context, while execute gets the
                    // context passed in.
                    task = new UpdateConfigTask(this.context);
                    break;
                case APP_CONF_FILE:
                    task = new AppConfFileTask(this.context);
                    break;
                case AD_CONFIG:
                    task = new AdConfigTask(this.context);
                    break;
                case PUSH_CONFIG:
                    task = new PushConfigTask(this.context);
                    break;
                default:
                    break;
            }
        }
        // Callers must pass one of the six listed types, or a type that already has a queued task,
        // so that task is set before it is executed.
        if (!task.execute(context)) {
            addTask(task);
        } else {
            removeTask(task);
        }
    }
}
