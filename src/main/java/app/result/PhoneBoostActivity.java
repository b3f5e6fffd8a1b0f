/*
 * Lists the background apps found on a worker thread, each row starting checked. The header shows
 * the memory of the checked rows and how many apps are listed. Tapping a row flips its check and
 * refreshes the list and the header. Boosting reads the system memory figures and stops the
 * checked packages. It then estimates the used share as if the checked memory were freed, stores
 * the boost time and that share, and opens the result screen with the share and the freed bytes.
 */
package app.result;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import app.card.AppManager;
import app.card.AppUtils;
import app.card.SettingsStore2;

/**
 * Phone boost: lists the user apps running in the background with the memory they hold, stops the
 * checked ones and shows the result screen with the memory freed.
 */
public class PhoneBoostActivity extends ToolbarBaseActivity implements View.OnClickListener {

    /** One listed app. */
    static class Row {
        PackageEntry entry;
        String name;
        Drawable icon;
        /**
         * Rows start checked, so boosting an untouched list stops every listed app.
         */
        boolean checked = true;
    }

    /**
     * Only changed on the UI thread; the loader thread builds its own list and hands it over in
     * one step.
     */
    private final List<Row> rows = new ArrayList<>();
    private TextView mTvSize;
    private TextView mTvDesc;
    private ProgressBar mProgress;
    private Button mBtnBoost;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.boost_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvSize = (TextView) findViewById(R.id.tv_boost_size);
        mTvDesc = (TextView) findViewById(R.id.tv_boost_desc);
        mProgress = (ProgressBar) findViewById(R.id.boost_progress);
        mBtnBoost = (Button) findViewById(R.id.btn_boost);
        mBtnBoost.setOnClickListener(this);
        // Enabled once the app list has loaded.
        mBtnBoost.setEnabled(false);
        mAdapter = new RowAdapter();
        ((ListView) findViewById(R.id.boost_list)).setAdapter(mAdapter);
        loadApps();
    }

    private void loadApps() {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Row> found = new ArrayList<>();
                PackageManager pm = context.getPackageManager();
                for (PackageEntry entry : SdkInitializer.findBackgroundApps(context)) {
                    Row row = new Row();
                    row.entry = entry;
                    // Icon and label are loaded on the worker, off the UI thread.
                    row.icon = AppIconLoader.loadIcon(context, entry.getPackageName());
                    try {
                        row.name = pm.getApplicationLabel(pm.getApplicationInfo(entry.getPackageName(), 0)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        // An app whose info can't be found is labelled with its package name.
                        row.name = entry.getPackageName();
                    }
                    found.add(row);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rows.addAll(found);
                        mProgress.setVisibility(View.GONE);
                        mBtnBoost.setEnabled(true);
                        mAdapter.notifyDataSetChanged();
                        // The header is refreshed after rows is filled, since both its figures
                        // come from rows.
                        updateHeader();
                    }
                });
            }
        }).start();
    }

    /**
     * Sums getMemory over the checked rows; 0 while the list is empty or nothing is checked.
     */
    private long checkedMemory() {
        long total = 0;
        for (Row row : rows) {
            if (row.checked) {
                total += row.entry.getMemory();
            }
        }
        return total;
    }

    private void updateHeader() {
        mTvSize.setText(AppUtils.formatSize(checkedMemory()));
        mTvDesc.setText(getString(R.string.boost_running_apps, rows.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_boost) {
            boost();
        }
    }

    /** Stops the checked apps, stores the boost time and opens the result screen. */
    private void boost() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The memory figures are read before any app is stopped, so the estimate below starts from
        // the state before the boost.
        am.getMemoryInfo(memory);
        List<String> packages = new ArrayList<>();
        for (Row row : rows) {
            if (row.checked) {
                packages.add(row.entry.getPackageName());
            }
        }
        // The freed amount is the total shown in the header, taken before stopApps, not a measured
        // change.
        long freed = checkedMemory();
        SdkInitializer.stopApps(this, packages);
        // Example: total 4,000 MB, available 1,000 MB, freed 600 MB gives avail 1,600 MB and used
        // (4,000 − 1,600) × 100 / 4,000 = 60. min caps avail at the total, so used never falls
        // below 0.
        long avail = Math.min(memory.totalMem, memory.availMem + freed);
        // A total of 0 would divide by zero, so it reports 0 percent instead.
        int usedPercent = memory.totalMem > 0 ? (int) ((memory.totalMem - avail) * 100 / memory.totalMem) : 0;
        // The time of this boost, in epoch milliseconds, under PHONE_BOOST_LAST_TIME.
        SettingsStore2.getInstance().putLong("PHONE_BOOST_LAST_TIME", System.currentTimeMillis());
        // The estimated share is saved, not a fresh reading.
        AppManager.getInstance().saveProgress(usedPercent);

        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);
        intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PHONE_BOOST);
        intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory, usedPercent);
        intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, freed);
        startActivity(intent);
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

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.boost_app_item, parent, false);
            }
            // row is final so the listener can capture it; the listener is set again on every
            // bind, so a reused view toggles the row it now shows.
            final Row row = rows.get(position);
            ((ImageView) convertView.findViewById(R.id.boost_app_icon)).setImageDrawable(row.icon);
            ((TextView) convertView.findViewById(R.id.boost_app_name)).setText(row.name);
            ((TextView) convertView.findViewById(R.id.boost_app_size)).setText(AppUtils.formatSize(row.entry.getMemory()));
            // The check image follows the row's flag on each bind, so reused views don't keep a
            // stale state.
            convertView.findViewById(R.id.img_check).setBackgroundResource(row.checked ? R.drawable.clean_check_true : R.drawable.clean_check_false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.checked = !row.checked;
                    notifyDataSetChanged();
                    // The header is refreshed because checkedMemory depends on the flag just
                    // flipped.
                    updateHeader();
                }
            });
            return convertView;
        }
    }
}
