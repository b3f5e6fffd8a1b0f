/*
 * Full-screen host for CleanerView. startCleanActivity packs the shortcut flag and slot id into
 * intent extras, along with Thrift-serialized Config and ConfigInfo and an optional background
 * bitmap. It launches the activity in a new task and stores the listener in a static field.
 * onCreate unpacks the extras and finishes at once if a required one is missing. Otherwise it adds
 * a CleanerView, starts its ad load and tells the listener. The view's close callback finishes the
 * activity, while the back button is ignored.
 */
package com.google.android.gms.cleaner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.google.android.gms.cleaner.R;
import com.google.android.gms.cleaner.analytics.Analytics;
import com.google.android.gms.cleaner.model.Config;
import com.google.android.gms.cleaner.model.ConfigInfo;
import com.google.android.gms.cleaner.util.log.LoggerFactory;
import com.google.android.gms.cleaner.view.CleanerView;
import com.google.android.gms.common.thrift.ThriftUtil;
import com.google.android.gms.common.util.log.Logger;

public class CleanActivity extends Activity {

    static final Logger log = LoggerFactory.getLogger("CleanActivity");

    public static final String SHORT_CUT = "short_cut";
    public static final String SLOT_ID = "slot_id";
    public static final String CONFIG = "config";
    public static final String CONFIG_INFO = "config_info";
    public static final String BACKGROUND = "background_file_path";

    /**
     * Shared by all instances and overwritten on each successful launch. It is not cleared, so a
     * later onCreate reports to the most recently set listener.
     */
    private static CleanActivityListener sListener;

    private boolean mShortcut;
    private String mSlotId;
    private Config mConfig;
    private ConfigInfo mConfigInfo;
    private Bitmap mBackground;

    private CleanerView.CleanerViewListener mCleanerViewListener = new CleanerView.CleanerViewListener() {
        @Override
        public void closeViewCallback() {
            finish();
        }
    };

    public static void startCleanActivity(Context context, boolean shortcut,
                                          String slotId,
                                          Config config,
                                          ConfigInfo configInfo,
                                          Bitmap backgroundBitmap,
                                          CleanActivityListener listener) {
        try {
            Intent intent = new Intent(context, CleanActivity.class);

            intent.putExtra(SHORT_CUT, shortcut);
            intent.putExtra(SLOT_ID, slotId);
            // Config and ConfigInfo travel as serialized byte arrays and are rebuilt with
            // ThriftUtil.deserialize in initData.
            intent.putExtra(CONFIG, ThriftUtil.serialize(config));
            intent.putExtra(CONFIG_INFO, ThriftUtil.serialize(configInfo));
            intent.putExtra(BACKGROUND, backgroundBitmap);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            context.startActivity(intent);

            // Assigned only after startActivity returns without throwing, so a failed launch keeps
            // the previous listener.
            sListener = listener;
        } catch (Exception e) {
            log.warn("showCleaner", e);
            // A launch failure is logged and reported to Analytics with the exception's class name
            // and message instead of being rethrown.
            Analytics.onAutoCleanShowFailedException(e.getClass().getName(), e.getMessage(), configInfo);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleanersdk_activity_clean_layout);

        // Missing or unreadable extras end the activity before any view is built and before the
        // listener is called.
        if (!initData()) {
            finish();
            return;
        }

        initView();

        if (sListener != null) {
            sListener.onActivityCreate(this);
        }
    }

    private boolean initData() {
        Intent intent = getIntent();
        if (intent == null) {
            log.warn("onCreate initData intent:" + intent);
            return false;
        }
        mShortcut = intent.getBooleanExtra(SHORT_CUT, false);
        mSlotId = intent.getStringExtra(SLOT_ID);
        mConfig = ThriftUtil.deserialize(intent.getByteArrayExtra(CONFIG), Config.class);
        mConfigInfo = ThriftUtil.deserialize(intent.getByteArrayExtra(CONFIG_INFO), ConfigInfo.class);
        mBackground = intent.getParcelableExtra(BACKGROUND);

        // Slot id, Config and ConfigInfo are required. The background may be null, and the
        // shortcut flag falls back to false.
        if (mSlotId == null || mConfig == null || mConfigInfo == null) {
            log.warn("onCreate initData mSlotId:" + mSlotId + " mConfig:" + mConfig + " mConfigInfo:" + mConfigInfo);
            return false;
        }
        return true;
    }

    private void initView() {
        LinearLayout container = (LinearLayout) findViewById(R.id.cleanersdk_activity_clean_content);
        CleanerView cleanerView = new CleanerView(this, mShortcut, mSlotId, mConfig, mConfigInfo, mBackground, mCleanerViewListener);
        // The ad load is started before the view is attached to the container.
        cleanerView.loadAd();
        container.addView(cleanerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The empty body disables the back button. Once the view is shown, the CleanerView close
     * callback is the only path in this class that calls finish.
     */
    @Override
    public void onBackPressed() {

    }

    public interface CleanActivityListener {
        void onActivityCreate(Activity activity);
    }
}
