/*
 * Lazily created singleton that starts BackgroundWorkService on request. Calling ensureRunning
 * again on a running service only delivers another start command.
 */
package app.card;

import android.content.Context;
import android.content.Intent;

import app.receiver.BackgroundWorkService;

/**
 * Keeps the background work service (the torch holder) running.
 */
public class ServiceHelper {
    private static ServiceHelper instance;
    private final Context context;

    private ServiceHelper(Context context) {
        // The application context is kept, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceHelper(context);
        }
        return instance;
    }

    public void ensureRunning() {
        context.startService(new Intent(context, BackgroundWorkService.class));
    }
}
