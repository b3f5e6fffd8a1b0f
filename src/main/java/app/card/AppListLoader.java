/*
 * Collects the name of each installed package into a new list, in the order the package manager
 * returns them.
 */
package app.card;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed packages.
 */
public class AppListLoader {
    public static List<String> getPackageNames(Context context) {
        List<String> names = new ArrayList<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
