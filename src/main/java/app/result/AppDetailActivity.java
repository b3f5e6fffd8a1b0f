/*
 * Shows one app chosen by the package name in the intent. findApp checks ScanManager's risk map,
 * then its virus map, then the installed packages, and otherwise builds a bare entry. Ignore hands
 * the entry to ScanManager and closes the screen. Uninstall launches the system uninstall for an
 * installed app outside a deep scan and waits for its result; otherwise it deletes the entry from
 * ScanManager at once.
 */
package app.result;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import app.card.AppUtils2;
import app.result.AvlConstants.FileTypes;
import app.result.AvlConstants.ScanModes;
import app.scan.model.AppInfo2;
import app.security.util.PackageScanner;

/**
 * One flagged app (from the risk push or the privacy list): its name, icon, verdict and riskiest
 * permission, with uninstall and ignore.
 */
public class AppDetailActivity extends ToolbarBaseActivity implements View.OnClickListener {

    public static final String PKG_KEY = "PKG_KEY";
    public static final String TYPE_KEY = "TYPE_KEY";
    /**
     * Request code that ties the uninstall result back in onActivityResult.
     */
    private static final int UNINSTALL = 1;
    private AppInfo2 mApp;
    private AppEntity.ProcessType processType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra(PKG_KEY);
        // Null when the extra is absent; then an installed app still goes through the system
        // uninstall.
        processType = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.PrefKeys.keyProcessType);
        // Looked up before the layout is set, since every view below reads mApp.
        mApp = findApp(pkg);
        setContentView(R.layout.activity_app_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_detail_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        ImageView icon = (ImageView) findViewById(R.id.iv_icon);
        // A null icon falls back to the default trojan drawable.
        if (mApp.getAppIcon(this) != null) {
            icon.setImageDrawable(mApp.getAppIcon(this));
        } else {
            icon.setImageResource(R.drawable.default_trojan_icon);
        }
        ((TextView) findViewById(R.id.tv_app_name)).setText(mApp.getAppName());
        ((TextView) findViewById(R.id.tv_package)).setText(mApp.getPackageName());
        ((TextView) findViewById(R.id.tv_verdict)).setText(mApp.getType() == ScanModes.scanCustom
                ? R.string.app_detail_virus : R.string.app_detail_risk);
        // Permission text from PrivacyAppActivity for this package; when it is null, the generic
        // privacy risk text is shown.
        String permission = PrivacyAppActivity.getPermissionText(this, mApp.getPackageName());
        ((TextView) findViewById(R.id.tv_permission)).setText(permission != null ? permission : getString(R.string.privacy_app_risk));
        findViewById(R.id.btn_uninstall).setOnClickListener(this);
        findViewById(R.id.btn_ignore).setOnClickListener(this);
    }

    /**
     * The entry of the last scan, else the installed package as the scan sees it (a risk), else
     * a bare entry named by the package.
     */
    private AppInfo2 findApp(String pkg) {
        ScanManager manager = ScanManager.getInstance();
        // Risk entries are searched first, so they win over a virus entry with the same package.
        for (AppInfo2 app : manager.getRiskMap().values()) {
            if (app.getPackageName().equals(pkg)) {
                return app;
            }
        }
        for (AppInfo2 app : manager.getVirusMap().values()) {
            if (app.getPackageName().equals(pkg)) {
                return app;
            }
        }
        // The app is not in the last scan, so this uses the installed package as the scanner reads
        // it, or a bare entry named by the package when it is not found.
        AppInfo2 app = PackageScanner.getInstalledAppInfo(this, pkg);
        if (app == null) {
            app = new AppInfo2();
            app.setPackageName(pkg);
            app.setAppName(pkg);
            app.setFileType(FileTypes.typeInstalled);
        }
        // Only fallback entries are typed scanFull, so their verdict shows as a risk; entries from
        // the scan keep their own type, and only scanCustom shows as a virus.
        app.setType(ScanModes.scanFull);
        return app;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ignore) {
            // Ignore closes the screen right away, whatever the process type.
            ScanManager.getInstance().ignoreVirusApp(mApp);
            finish();
        } else if (!AppEntity.ProcessType.DEEP_SCAN.equals(processType)
                && AppUtils2.isInstalled(this, mApp.getPackageName())) {
            // The entry stays in ScanManager until onActivityResult confirms that the package is
            // gone.
            startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mApp.getPackageName())), UNINSTALL);
        } else {
            // A file of the deep scan, or an app that is gone already.
            ScanManager.getInstance().deleteVirusApp(mApp);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed uninstall leaves the package installed, so the screen stays open.
        if (requestCode == UNINSTALL && !AppUtils2.isInstalled(this, mApp.getPackageName())) {
            ScanManager.getInstance().deleteVirusApp(mApp);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, home-up included, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
