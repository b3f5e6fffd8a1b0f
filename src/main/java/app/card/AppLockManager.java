/*
 * Lists the apps the app-lock screens offer. getInstalledApps asks the package manager for
 * launcher activities and keeps one entry per package, leaving out this app. getLockedApps filters
 * that list by the package names the app-lock preferences hold as locked. Each call queries again;
 * nothing is cached.
 */
package app.card;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixvidex.doctor.MyApp;
import com.supo.applock.entity.AppInfo;
import com.supo.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the app-lock module can lock: the launchable apps, and those of them it has locked.
 */
public class AppLockManager {
    private static AppLockManager instance;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    /**
     * Every app with a launcher entry except this one, once each.
     */
    public List<AppInfo> getInstalledApps() {
        PackageManager pm = MyApp.getAppContext().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A package with several launcher activities appears once, labelled by the first activity
        // the query returns.
        List<String> seen = new ArrayList<>();
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(MyApp.getAppContext().getPackageName()) && !seen.contains(pkg)) {
                seen.add(pkg);
                apps.add(new AppInfo(pkg, String.valueOf(info.loadLabel(pm))));
            }
        }
        return apps;
    }

    public List<AppInfo> getLockedApps() {
        List<AppInfo> locked = new ArrayList<>();
        for (AppInfo app : getInstalledApps()) {
            // Locked packages that have no launcher entry or are no longer installed are not
            // returned.
            if (PreferenceManager.getInstance().getLockedPackages().contains(app.getPackageName())) {
                locked.add(app);
            }
        }
        return locked;
    }
}
