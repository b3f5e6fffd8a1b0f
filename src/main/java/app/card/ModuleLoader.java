package app.card;

import android.content.Context;

import java.io.File;

/**
 * Starts the camera module once its access is granted: it gets its working folder and is
 * marked as started.
 */
public class ModuleLoader {
    private static ModuleLoader instance;
    private final Context context;

    public static synchronized ModuleLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleLoader(context.getApplicationContext());
        }
        return instance;
    }

    private ModuleLoader(Context context) {
        this.context = context;
    }

    public void start() {
        new File(AppUtils.getTargetPath()).mkdirs();
        PrefsUtil.putBoolean(context, "module_started", true);
    }
}
