package app.result;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

import app.scan.model.CloudScanModels;
import sdk.security.config.AvlConfigLoader;
import sdk.security.config.WhiteBlackConfigLoader;

/**
 * The package lists of white_black.json (white, black, pay) and the risk level of each permission
 * from avl.json; always read from the configs in use, so a downloaded config counts at once.
 */
public class PermissionLevels {

    private static PermissionLevels instance;

    private final Context context;
    /** Packages the cloud called payment apps since start, besides the config's pay list. */
    private final Set<String> paymentPackages = new HashSet<String>();
    /** Packages found to be viruses: they are reported as viruses, not by their permissions. */
    private final Set<String> clearedPackages = new HashSet<String>();

    private PermissionLevels(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PermissionLevels(context);
        }
    }

    public static PermissionLevels getInstance() {
        return instance;
    }

    public boolean isWhite(String pkg) {
        return WhiteBlackConfigLoader.getConfig(context).mWhiteList.contains(pkg);
    }

    public boolean isBlack(String pkg) {
        return WhiteBlackConfigLoader.getConfig(context).mBlackList.contains(pkg);
    }

    /** White-listed packages are left out of the lists the user sees. */
    public boolean isExcluded(String pkg) {
        return isWhite(pkg);
    }

    public synchronized void clearLevel(String pkg) {
        paymentPackages.remove(pkg);
        clearedPackages.add(pkg);
    }

    public synchronized void setPaymentLevel(String pkg) {
        paymentPackages.add(pkg);
    }

    /** The configured level of a permission; 0 when it is not in the risk list. */
    public int getLevel(String permission) {
        CloudScanModels.PermissionItem item = findItem(permission);
        return item == null ? 0 : item.level;
    }

    /**
     * The riskiest configured permission the package asks for, null when none (or the package is a
     * virus). A payment app's item counts at the high level.
     */
    public synchronized CloudScanModels.PermissionItem getPermissionItem(String pkg) {
        if (clearedPackages.contains(pkg)) {
            return null;
        }
        CloudScanModels.PermissionItem best = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    CloudScanModels.PermissionItem item = findItem(permission);
                    if (item != null && (best == null || item.level > best.level)) {
                        best = item;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        boolean payment = paymentPackages.contains(pkg)
                || WhiteBlackConfigLoader.getConfig(context).mPayList.contains(pkg);
        if (best != null && payment && best.level < AvlConstants.ScanLevels.levelHigh) {
            CloudScanModels.PermissionItem raised = new CloudScanModels.PermissionItem();
            raised.name = best.name;
            raised.title = best.title;
            raised.mPermissionDesces = best.mPermissionDesces;
            raised.level = AvlConstants.ScanLevels.levelHigh;
            best = raised;
        }
        return best;
    }

    private CloudScanModels.PermissionItem findItem(String permission) {
        for (CloudScanModels.PermissionItem item
                : AvlConfigLoader.getConfig(context).getPermissionConfig().mRiskPermisions) {
            if (item.name != null && item.name.equals(permission)) {
                return item;
            }
        }
        return null;
    }
}
