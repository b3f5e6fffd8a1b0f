/*
 * Reads the CPU temperature once on open and lists the background apps, found on a worker thread,
 * enabling the cool button once they are shown. Cooling stops the checked apps and then settles on
 * a drop. The drop is the larger of the measured fall since open and one degree per stopped app,
 * capped at MAX_DROP. The lowered temperature and the drop in the user's unit go to the result
 * screen, and the time of this cooling is stored in SettingsStore2.
 */
package app.result;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import app.battery.PackageEntry;
import app.battery.SdkInitializer;
import app.card.AppIconLoader;
import app.card.AppInfo2;
import app.card.CoolerUtil;
import app.card.SettingsStore2;

/**
 * CPU cooler: shows the CPU temperature and the apps using the CPU, stops the checked ones and
 * shows the result screen with the temperature dropped.
 */
public class CpuCoolerActivity extends ToolbarBaseActivity implements View.OnClickListener {

    /** Most degrees Celsius counted for the apps stopped when the sensor shows no drop yet. */
    private static final int MAX_DROP = 5;

    /**
     * Holds the same IconItem objects handed to the adapter; cool reads each one's enabled flag to
     * pick the apps to stop.
     */
    private final List<AppEntity.IconItem> mItems = new ArrayList<>();
    private CoolingAppAdapter mAdapter;
    private TextView mTvDesc;
    private ProgressBar mProgress;
    private Button mBtnCool;
    /** Raw CPU temperature in Celsius when the screen opened. */
    private int mStartTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooler);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.cooler_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ScanManager manager = ScanManager.getInstance();
        // The reading is kept in Celsius for the drop arithmetic; only the displayed text is
        // converted to the local unit.
        mStartTemp = CoolerUtil.getCpuTemp();
        ((TextView) findViewById(R.id.tv_cpu_temp)).setText(manager.convertToLocalTemp(mStartTemp) + manager.getTemperatureUnit());
        mTvDesc = (TextView) findViewById(R.id.tv_cpu_desc);
        mProgress = (ProgressBar) findViewById(R.id.cooler_progress);
        mBtnCool = (Button) findViewById(R.id.btn_cool);
        mBtnCool.setOnClickListener(this);
        // Enabled only when the app list has been loaded on the UI thread.
        mBtnCool.setEnabled(false);

        RecyclerView list = (RecyclerView) findViewById(R.id.cooler_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CoolingAppAdapter(this);
        list.setAdapter(mAdapter);
        loadApps();
    }

    private void loadApps() {
        // The worker uses the application context for package lookups and icons.
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppEntity.IconItem> found = new ArrayList<>();
                PackageManager pm = context.getPackageManager();
                for (PackageEntry entry : SdkInitializer.findBackgroundApps(context)) {
                    String pkg = entry.getPackageName();
                    String name;
                    try {
                        // An app whose info can't be found is labelled with its package name.
                        name = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        name = pkg;
                    }
                    AppEntity.IconItem item = new AppEntity.IconItem();
                    item.icon = AppIconLoader.loadIcon(context, pkg);
                    item.info = new AppInfo2(pkg, name);
                    found.add(item);
                }
                // mItems, the adapter and the views are only touched on the UI thread; the worker
                // hands over its finished list in one step.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mItems.addAll(found);
                        mAdapter.addAppItems(found);
                        mAdapter.notifyDataSetChanged();
                        mProgress.setVisibility(View.GONE);
                        mBtnCool.setEnabled(true);
                        // The count is every listed app, checked or not.
                        mTvDesc.setText(getString(R.string.cooler_apps_using_cpu, found.size()));
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cool) {
            cool();
        }
    }

    /** Stops the checked apps, stores the cooling time and opens the result screen. */
    private void cool() {
        // Only apps whose enabled flag is set are stopped.
        List<String> packages = new ArrayList<>();
        for (AppEntity.IconItem item : mItems) {
            if (item.enabled) {
                packages.add(item.info.getPackageName());
            }
        }
        SdkInitializer.stopApps(this, packages);
        // Example: start 45, now 43, three apps stopped gives max(2, min(3, 5)) = 3; eight apps
        // and no measured fall give 5. With no apps stopped the second term is 0, so the drop is
        // never negative.
        int dropped = Math.max(mStartTemp - CoolerUtil.getCpuTemp(), Math.min(packages.size(), MAX_DROP));
        ScanManager manager = ScanManager.getInstance();
        String droppedText = null;
        // When the drop is 0 the text stays null and is still put into the intent.
        if (dropped > 0) {
            // Both end points are converted and subtracted, so the drop is shown in the user's
            // unit.
            droppedText = (manager.convertToLocalTemp(mStartTemp) - manager.convertToLocalTemp(mStartTemp - dropped))
                    + manager.getTemperatureUnit();
        }
        // The time of this cooling, in epoch milliseconds, under CPU_COOLER_LAST_TIME.
        SettingsStore2.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis());

        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);
        intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CPU_COOLER);
        // Start minus drop, in Celsius, rather than a fresh reading, so it agrees with the drop
        // shown.
        intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuTemp, mStartTemp - dropped);
        intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp, droppedText);
        intent.putExtra(Constant.PrefKeys.keyDoneWithType, Constant.DoneWithType.SCANED);
        startActivity(intent);
        // finish keeps this screen out of the back stack behind the result screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home arrow included, leaves the same way as the back key.
        finishGoback();
        return true;
    }

    @Override
    public void onBackPressed() {
        finishGoback();
    }
}
