/*
 * Downloads the app config file, writes it under files/app_conf_file at the same relative path it
 * has on the server, and registers that folder with the resource manager. execute returns false on
 * a failed download or write, and the folder is then left unregistered.
 */
package app.card;

import android.content.Context;

import com.ixvidex.doctor.entity.AppEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.norlevio.browserlibrary.LibConstants;

/**
 * Fetches the app resource file (app/config.json) from the server into a pack folder laid out
 * like the assets, and hands the folder to the ResourceManager.
 */
public class AppConfFileTask implements Task {
    public AppConfFileTask(Context context) {
    }

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.APP_CONF_FILE;
    }

    @Override
    public boolean execute(Context context) {
        String json = CloudUtils.get(context, "config/" + LibConstants.ConfigPaths.configFilePath);
        if (json == null) {
            return false;
        }
        // The folder, not the file, is what gets registered, so paths inside it mirror the config
        // path.
        File dir = new File(context.getFilesDir(), "app_conf_file");
        File file = new File(dir, LibConstants.ConfigPaths.configFilePath);
        // Creates any subfolders of the config path; if they cannot be made, opening the stream
        // below throws and the task returns false.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Replaces any earlier copy in full.
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        // Reached only after a complete write.
        AppManager.getInstance().getResourceManager().saveResourcePath(LibConstants.ResourceType.APP_CONF_FILE, dir.getPath());
        return true;
    }
}
