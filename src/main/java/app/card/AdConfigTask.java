/*
 * Downloads the ad config through CloudUtils and stores it with AdConfigManager, which AdLoader
 * reads slot nodes from.
 */
package app.card;

import android.content.Context;

import com.ixvidex.doctor.entity.AppEntity;

import tools.config.prefs.store.AdConfigManager;

/**
 * Fetches the ad config (slots, cache expiry) from the server.
 */
public class AdConfigTask implements Task {
    public AdConfigTask(Context context) {
    }

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.AD_CONFIG;
    }

    @Override
    public boolean execute(Context context) {
        String json = CloudUtils.get(context, "config/ad_config.json");
        // Success only when the download returned text and the manager accepted it.
        return json != null && AdConfigManager.getInstance(context).saveConfig(json);
    }
}
