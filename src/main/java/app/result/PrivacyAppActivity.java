package app.result;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import app.card.AppUtils;
import app.card.AppUtils2;
import app.scan.model.AppInfo2;
import app.scan.model.CloudScanModels;

/**
 * The risky apps of the last scan (ScanManager's risk map), each with its riskiest permission;
 * each can be ignored or removed, a tap opens its detail. Once none is left the screen closes
 * with result PRIVACY.
 */
public class PrivacyAppActivity extends ToolbarBaseActivity {

    /** The result code the scan result screen waits for. */
    private final int PRIVACY = 55;
    private static final int UNINSTALL = 1;
    private final List<AppInfo2> mApps = new ArrayList<>();
    private AppAdapter mAdapter;
    private AppEntity.ProcessType processType;
    private AppInfo2 mUninstalling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processType = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.PrefKeys.keyProcessType);
        setContentView(R.layout.activity_privacy_app);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.privacy_app_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AppAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail screen may have handled an app meanwhile.
        refresh();
    }

    private void refresh() {
        mApps.clear();
        mApps.addAll(ScanManager.getInstance().getRiskMap().values());
        if (mApps.isEmpty()) {
            setResult(PRIVACY, new Intent());
            finish();
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void remove(AppInfo2 app) {
        // A deep scan found files: they are deleted. An installed app is uninstalled by the system.
        if (!AppEntity.ProcessType.DEEP_SCAN.equals(processType)
                && AppUtils2.isInstalled(this, app.getPackageName())) {
            mUninstalling = app;
            startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())), UNINSTALL);
        } else {
            ScanManager.getInstance().deleteVirusApp(app);
            refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whether the package is gone decides, not the uninstaller's result code.
        if (requestCode == UNINSTALL && mUninstalling != null
                && !AppUtils2.isInstalled(this, mUninstalling.getPackageName())) {
            ScanManager.getInstance().deleteVirusApp(mUninstalling);
        }
        mUninstalling = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The riskiest permission the package asks for, as "title: description" in the phone's
     * language (else the first one given); null when it asks for none.
     */
    static String getPermissionText(Context context, String packageName) {
        CloudScanModels.PermissionItem item = PermissionLevels.getInstance().getPermissionItem(packageName);
        if (item == null) {
            return null;
        }
        String desc = null;
        if (item.mPermissionDesces != null) {
            for (CloudScanModels.PermissionDesc permissionDesc : item.mPermissionDesces) {
                if (desc == null || AppUtils.getLanguage(context).equals(permissionDesc.lang)) {
                    desc = permissionDesc.content;
                }
            }
        }
        return desc == null ? item.title : item.title + ": " + desc;
    }

    private class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(PrivacyAppActivity.this).inflate(R.layout.item_privacy_app, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final AppInfo2 app = mApps.get(position);
            if (app.getAppIcon(PrivacyAppActivity.this) != null) {
                holder.icon.setImageDrawable(app.getAppIcon(PrivacyAppActivity.this));
            } else {
                holder.icon.setImageResource(R.drawable.default_trojan_icon);
            }
            holder.name.setText(app.getAppName() != null ? app.getAppName() : app.getPackageName());
            String permission = getPermissionText(PrivacyAppActivity.this, app.getPackageName());
            holder.permission.setText(permission != null ? permission : getString(R.string.privacy_app_risk));
            holder.ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScanManager.getInstance().ignoreVirusApp(app);
                    refresh();
                }
            });
            holder.uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(app);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PrivacyAppActivity.this, AppDetailActivity.class);
                    intent.putExtra(AppDetailActivity.PKG_KEY, app.getPackageName());
                    intent.putExtra(AppDetailActivity.TYPE_KEY, AppEntity.PermissonActivitySourceType.ONKEYSCAN);
                    intent.putExtra(Constant.PrefKeys.keyProcessType, processType);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mApps.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;
            TextView permission;
            Button ignore;
            Button uninstall;

            Holder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                name = (TextView) itemView.findViewById(R.id.tv_app_name);
                permission = (TextView) itemView.findViewById(R.id.tv_permission);
                ignore = (Button) itemView.findViewById(R.id.btn_ignore);
                uninstall = (Button) itemView.findViewById(R.id.btn_uninstall);
            }
        }
    }
}
