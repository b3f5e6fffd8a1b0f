package app.card;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Named single-thread queues: jobs posted to one name run one after another, in order.
 */
public class TaskExecutor {

    private static final Map<String, TaskExecutor> executors = new HashMap<String, TaskExecutor>();

    private final ThreadPoolExecutor executor;

    private TaskExecutor() {
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static synchronized TaskExecutor get(String name) {
        TaskExecutor taskExecutor = executors.get(name);
        if (taskExecutor == null) {
            taskExecutor = new TaskExecutor();
            executors.put(name, taskExecutor);
        }
        return taskExecutor;
    }

    public static Executor getExecutor(String name) {
        return get(name).executor;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    /** Drops this job if it is still waiting; a running one finishes. */
    public void remove(Runnable task) {
        executor.remove(task);
    }
}
