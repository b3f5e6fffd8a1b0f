package app.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The newest app version as the server's update.json announces it
 * ({"version_code": 12, "force_update": false, "show_dialog": true}). It is fetched once per run in
 * the background and kept, so the answers below come from the last fetch that worked.
 */
public class UpdateChecker {
    private static UpdateChecker instance;

    private final Context context;
    private final SharedPreferences prefs;

    static class UpdateInfo {
        @SerializedName("version_code")
        int versionCode;
        @SerializedName("force_update")
        boolean forceUpdate;
        @SerializedName("show_dialog")
        boolean showDialog;
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker(context != null ? context : com.ixvidex.doctor.MyApp.getAppContext());
            instance.fetch();
        }
        return instance;
    }

    private UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("update_checker", Context.MODE_PRIVATE);
    }

    private void fetch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = CloudUtils.get(context, "update.json");
                if (json == null) {
                    return;
                }
                try {
                    UpdateInfo info = new Gson().fromJson(json, UpdateInfo.class);
                    if (info != null) {
                        prefs.edit().putInt("version_code", info.versionCode)
                                .putBoolean("force_update", info.forceUpdate)
                                .putBoolean("show_dialog", info.showDialog).apply();
                    }
                } catch (RuntimeException e) {
                    // a broken file keeps the last answer
                }
            }
        }, "UpdateChecker").start();
    }

    /**
     * The newest version code announced, 0 when none is known.
     */
    public int getLatestVersion() {
        return prefs.getInt("version_code", 0);
    }

    /**
     * Whether the announced version is newer than the installed one.
     */
    public boolean hasUpdate() {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return getLatestVersion() > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isForceUpdate() {
        return prefs.getBoolean("force_update", false);
    }

    public boolean shouldShowDialog() {
        return prefs.getBoolean("show_dialog", false);
    }
}
