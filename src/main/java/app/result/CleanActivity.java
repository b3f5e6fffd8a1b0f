/*
 * Builds four empty junk groups in TYPES order, hands them to a pinned-header list adapter and
 * starts an AppConfig scan whose callbacks fill the groups as results arrive. The memory group is
 * filled when the scan starts. Every group, memory included, is filled again on finish or on
 * error, and then the clean button is enabled. The header shows the bytes of the checked items
 * across all groups. It is recomputed after each fill and on each selection change the adapter
 * reports. Cleaning takes that checked total first, then calls AppConfig.clean with all four
 * types, passes the total to the result screen and closes this one.
 */
package app.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import app.card.AppConfig;
import app.card.AppUtils;
import app.card.CleanItem;
import app.card.DownloadTask;
import app.card.LoadCallback;
import app.ui.navigation.PinnedHeaderListView;
import mobi.yellow.booster.junkclean.data.JunkType;

/**
 * Junk clean: scans the junk through AppConfig into one group a junk type, lets the user check
 * groups and items, cleans the checked ones and shows the result screen with the bytes freed.
 */
public class CleanActivity extends ToolbarBaseActivity implements View.OnClickListener, CleanListAdapter.SelectionChangeListener {

    /** The groups in list order, with their label and icon. */
    private static final JunkType[] TYPES = {JunkType.CACHEJUNK, JunkType.TEMPJUNK, JunkType.APKJUNK, JunkType.MEMORYJUNK};
    /**
     * LABELS and ICONS are read with the same index as TYPES, so the three arrays must keep the
     * same length and order.
     */
    private static final int[] LABELS = {R.string.junk_group_cache, R.string.junk_group_temp, R.string.junk_group_apk, R.string.junk_group_memory};
    private static final int[] ICONS = {R.drawable.junk_group_cache, R.drawable.junk_group_temp, R.drawable.junk_group_apk, R.drawable.junk_group_memory};

    /** One group a type: timestamp holds its size, priority its icon, cancelled marks it scanned. */
    private final List<DownloadTask> groups = new ArrayList<>();
    private CleanListAdapter mAdapter;
    private TextView mTvSize;
    private TextView mTvState;
    private Button mBtnClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.clean_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvSize = (TextView) findViewById(R.id.tv_clean_size);
        mTvState = (TextView) findViewById(R.id.tv_clean_state);
        mTvState.setText(R.string.clean_scanning);
        mBtnClean = (Button) findViewById(R.id.btn_clean);
        mBtnClean.setOnClickListener(this);
        // The button stays disabled until onFinish, so cleaning can't start while groups are still
        // empty or half filled.
        mBtnClean.setEnabled(false);

        // Each group starts with size 0, its label and icon, and an empty item list, so the
        // adapter and checkedSize can iterate before the scan returns anything.
        for (int i = 0; i < TYPES.length; i++) {
            groups.add(new DownloadTask(0, getString(LABELS[i]), ICONS[i], new ArrayList<CleanItem>()));
        }
        PinnedHeaderListView list = (PinnedHeaderListView) findViewById(R.id.clean_list);
        mAdapter = new CleanListAdapter(groups, this, list);
        mAdapter.setChangeListener(this);
        list.setAdapter(mAdapter);
        list.setHeaderView(getLayoutInflater().inflate(R.layout.clean_item_header, list, false));
        // Shows a formatted 0 until the scan fills a group.
        updateSize();

        final AppConfig config = AppConfig.getInstance();
        config.scan(this, new LoadCallback() {
            @Override
            public void onStart() {
                // The memory junk is known first; the file groups follow with onFinish.
                fill(config, JunkType.MEMORYJUNK);
            }

            @Override
            public void onError(String msg) {
                // An error is handled like a finish: the message is ignored, whatever config holds
                // for each type is shown and cleaning is enabled.
                onFinish();
            }

            @Override
            public void onFinish() {
                // Memory is filled again here, replacing the list set in onStart with the one
                // config returns now.
                for (JunkType type : TYPES) {
                    fill(config, type);
                }
                mTvState.setText(R.string.clean_found);
                mBtnClean.setEnabled(true);
            }
        });
    }

    /** Puts the scanned items of one type into its group and marks the group scanned. */
    private void fill(AppConfig config, JunkType type) {
        // indexOf gives -1 only for a type outside TYPES, which would make get throw; every caller
        // here passes a member of TYPES.
        DownloadTask group = groups.get(indexOf(type));
        // The group's list is replaced, not merged, so items from an earlier fill of the same type
        // are dropped.
        group.items = config.getItems(type);
        // The group size counts every item, checked or not; for example, items of 1,000 and 2,500
        // bytes give 3,500.
        long size = 0;
        for (CleanItem item : group.items) {
            size += item.getSize();
        }
        group.setTimestamp(size);
        group.cancel();
        mAdapter.notifyDataSetChanged();
        updateSize();
    }

    /**
     * Linear search over the four types; -1 when the type is not among them.
     */
    private static int indexOf(JunkType type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /** Bytes of the checked items. */
    private long checkedSize() {
        // Groups not yet scanned have empty lists and add nothing; only items whose isEnabled is
        // true count.
        long size = 0;
        for (DownloadTask group : groups) {
            for (CleanItem item : group.items) {
                if (item.isEnabled()) {
                    size += item.getSize();
                }
            }
        }
        return size;
    }

    private void updateSize() {
        mTvSize.setText(AppUtils.formatSize(checkedSize()));
    }

    @Override
    public void onSelectionChanged() {
        // Called by the adapter when the user checks or unchecks something; only the header text
        // is refreshed.
        updateSize();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clean) {
            clean();
        }
    }

    /** Cleans the checked items and opens the result screen with the bytes freed. */
    private void clean() {
        // Taken before AppConfig.clean runs, so the amount reported is the checked total the user
        // saw.
        long freed = checkedSize();
        // All four types are passed no matter which groups hold checked items.
        AppConfig.getInstance().clean(TYPES);
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);
        intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN);
        intent.putExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace, freed);
        startActivity(intent);
        // finish keeps this screen out of the back stack behind the result screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home arrow included, leaves the same way as the back key; returning
        // true consumes it.
        finishGoback();
        return true;
    }

    @Override
    public void onBackPressed() {
        finishGoback();
    }
}
