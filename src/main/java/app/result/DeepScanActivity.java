/*
 * Runs the full storage virus scan screen and hands off to the result screen. Once permission is
 * granted, doScan starts ScanManager.scanSdcard. Its callback stores progress, the current file
 * path and counts in fields, and forwards progress to ScanProgressView. That view calls back
 * onProcessChange, which redraws the wave, the percentage, the path and an estimated file count.
 * When the scan finishes, the content fades out, a report is sent, and ScanResultActivity replaces
 * this screen. The back key or the toolbar opens an interrupt dialog that can cancel the scan and
 * leave, and onDestroy also cancels the scan.
 */
package app.result;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;
import com.caldador.security.Iface.IProcessChange;
import com.caldador.security.Iface.IVirusScanCallBack;

import java.util.ArrayList;
import java.util.List;

import app.card.ActionCallback;
import app.card.AppManager;
import app.card.AppUtils;
import app.card.DeepScanStats;
import app.card.InterruptDialog;
import app.card.PrefsUtil;
import app.card.SettingsStore2;
import app.card.StorageGrantDialog;

import org.dragonboy.alog.ALog;

import app.report.ScanReport;

import app.security.util.PermissionUtils;
import app.scan.model.AppInfo2;
import app.scan.model.CloudScanModels;
import app.view.InnerProgressView;
import com.ixvidex.doctor.view.widget.ScanProgressView;

public class DeepScanActivity extends PermissionActivity implements IProcessChange {
    private final String TAG = "DeepScannerActivity";
    Toolbar toolbar;
    private View mRootView;
    private View mContentView;
    private WaveView mWave;
    private ScanProgressView mProgress = null;
    private TextView mTvScan = null;
    private InnerProgressView mInnerProgress = null;
    private View btn = null;
    private TextView mProcessTv;
    private List<String> tmpPaths = new ArrayList<>();
    private TextView mTotalFile;
    /**
     * Upper bound for the file count shown in onProcessChange, fed by the scan callback.
     */
    private long mScannedFileNum;
    private int mResultBg = 0;
    private InterruptDialog interruptDialog = null;
    private List<AppInfo2> virusList = new ArrayList<>();
    private CloudScanModels.SecurityLevel scanLevel;
    /**
     * Counts onProcessChange calls since doScan started, and serves as a lower bound so the shown
     * count keeps rising even when the estimate lags.
     */
    private long mAutoNum = 0;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The only place in this class that starts the scan.
     */
    @Override
    public void actionAfterGrantPermission() {
        doScan();
    }

    /**
     * Inflates the layout and binds the views; doScan and onProcessChange use these fields, so
     * this must run first.
     */
    @Override
    public void doCreateInit() {
    	
        setContentView(R.layout.activity_deep_scan);
        initView();
    }

    /**
     * Every menu item, the toolbar's home arrow included, goes through back(), which asks before
     * leaving; returning true marks the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.back();
        return true;
    }

    private void initView() {
        mRootView = findViewById(R.id.root_group);
        mContentView = findViewById(R.id.deep_scan_main);
        mWave = (WaveView) findViewById(R.id.deep_wave);
        mProgress = (ScanProgressView) findViewById(R.id.deep_progress);
        mProgress.setiProcessChange(this);
        mInnerProgress = (InnerProgressView) findViewById(R.id.deep_inner_progress);
        mTvScan = (TextView) findViewById(R.id.deep_tv_scan);
        mProcessTv = (TextView) findViewById(R.id.process);
        mTotalFile = (TextView) findViewById(R.id.totle_file);
        btn = findViewById(R.id.deep_btn);
        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.blue_main);
        setSupportActionBar(toolbar);
        // Matches the 0 to 100 percentage that onProcessChange passes to setProgress and shows
        // with a "%" suffix.
        mInnerProgress.setMaxProgress(100);
        mTotalFile.setText("0" + getResources().getString(R.string.result_files));
    }

    /**
     * Shows the scan content and dismisses the permission dialog left over from showDialog.
     * Exceptions thrown while starting the scan are only printed, leaving the screen without
     * progress.
     */
    private void doScan() {
        mContentView.setVisibility(View.VISIBLE);
        if (mStorageGrantDialog != null) {
            mStorageGrantDialog.dismiss();
            mStorageGrantDialog = null;
        }

        try {
            // Resets the call counter so the shown file count starts again from zero for this
            // scan.
            mAutoNum = 0;
            ScanManager.getInstance().scanSdcard(new IVirusScanCallBack() {

                @Override
                public void onScanStart(long total) {
                    ALog.d(TAG, 4, "onScanStart");
                }

                @Override
                public void onProgressChange(float process, long scanNum) {
                    // mProgress was given this activity as its IProcessChange listener in
                    // initView, so the UI update happens in onProcessChange rather than here.
                    mProgress.onProcessChange(process);
                    mScannedFileNum = scanNum;
                }

                @Override
                public void onSingleScan(String desc1, String desc2, String filepath) {
                    // Empty paths are ignored so the scan label keeps showing the last real path.
                    if (!TextUtils.isEmpty(filepath)) {
                        mScanningFilePath = filepath;
                    }
                }

                @Override
                public void onVirusAdd(AppInfo2 info) {
                    showDangerous(info);
                }

                @Override
                public void onScanFinished(List<AppInfo2> virusItems,
                                           List<AppInfo2> otherVirusItems, long virusNum, boolean overTime) {
                    // setScanInfo reads this list for both the virus count and the virus details
                    // in the report.
                    virusList = virusItems;
                    // From here on mScannedFileNum holds virusNum, and setScanInfo reports that
                    // value as the file count.
                    mScannedFileNum = virusNum;
                    // The fade animation is started before the report is built; the result screen
                    // opens only when the 400 ms animation ends.
                    onScanOverAnimator();
                    setScanInfo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Last non-empty file path reported by the scan, shown under the progress on each tick.
     */
    private String mScanningFilePath;

    @Override
    public void onProcessChange(float process) {
        if (mInnerProgress != null)
            mInnerProgress.setProgress(process);
        mWave.setProgress(process);
        mProcessTv.setText((int) process + "%");
        mTvScan.setText(mScanningFilePath);
        mAutoNum++;

        // Estimate is percent of the total, raised to at least the tick count, then capped at the
        // total; the cap runs last, so it wins. Example: total 2000 at 37.5 gives 750; after 900
        // ticks it shows 900; with total 0 it always shows 0.
        long shownCount = (int) ((mScannedFileNum * process / 100));
        if (shownCount < mAutoNum) {
            shownCount = mAutoNum;
        }
        if (shownCount > mScannedFileNum) {
            shownCount = mScannedFileNum;
        }
        mTotalFile.setText(shownCount + getResources().getString(R.string.result_files));
        ALog.d("updateProgress test", 2, " changefake：" + process + "  " + mScannedFileNum);
    }

    private void showDangerous(AppInfo2 info) {
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan when the screen is destroyed, whatever the reason it went away.
        ScanManager.getInstance().cancelVirusScan();
        if (mStorageGrantDialog != null) {
            mStorageGrantDialog.dismiss();
            mStorageGrantDialog = null;
        }
    }

    protected StorageGrantDialog mStorageGrantDialog;

    @Override
    protected void showDialog() {
        if (mStorageGrantDialog != null && mStorageGrantDialog.isShowing()) {
            mStorageGrantDialog.dismiss();
        }
        ActionCallback callback = new ActionCallback() {
            @Override
            public void onShow() {

                    // When the reminder flag is off, sends the user to permission settings and
                    // then, 500 ms later, to app settings. Otherwise it clears the first-storage
                    // flag and asks for WRITE_EXTERNAL_STORAGE with REQUEST_STORAGE.
                    if (!SettingsStore2.getInstance().isStoragePermissionNeedRemind()) {
                        PermissionUtils.openPermissionSettings(DeepScanActivity.this);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.openAppSettings(DeepScanActivity.this);
                            }
                        }, 500);
                    } else {
                        AppManager.getInstance().clearFirstStorage();
                        ActivityCompat.requestPermissions(DeepScanActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                    }

            }

            @Override
            public void onClose() {
                finishGoback();
            }
        };

        mStorageGrantDialog = new StorageGrantDialog(DeepScanActivity.this, callback);
        mStorageGrantDialog.setCancelable(false);
        mStorageGrantDialog.setCanceledOnTouchOutside(false);
        mStorageGrantDialog.show();
    }


    /**
     * back() shows the interrupt dialog, and the key event is still passed on to the superclass
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fades the scan content from opaque to invisible over 400 ms. The start callback picks the
     * result colour and the end callback opens the result screen.
     */
    public void onScanOverAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "alpha", 1f, 0f);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                changeResultBg();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onShowFragment();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * The colour is taken from ScanManager's level at animation start. A level other than the
     * three listed keeps the previous colour.
     */
    private void changeResultBg() {
        scanLevel = ScanManager.getInstance().getSecurityLevel();
        switch (scanLevel) {
            case SAFETY:
                mResultBg = R.color.scan_security;
                break;
            case RISK:
                mResultBg = R.color.scan_dangerous;
                break;
            case DANGER:
                mResultBg = R.color.scan_virus;
                break;
        }
    }


    /**
     * Dismisses an open interrupt dialog before finishing so it does not outlive the activity. The
     * result screen receives the source id and the DEEP_SCAN type, opens with no transition, and
     * finish keeps back from returning to the scan.
     */
    public void onShowFragment() {
        if (interruptDialog != null) {
            interruptDialog.dismiss();
        }
        Intent intent = new Intent(DeepScanActivity.this, ScanResultActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);
        intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.DEEP_SCAN);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void onHideFragment(){
        this.finish();
    }

    private void recoverPreScan() {
    }

    /**
     * Records the back event and asks for confirmation. Confirm records the exit, cancels the scan
     * and leaves; cancel does nothing, so the scan keeps running.
     */
    private void back() {
        DeepScanStats.trackBack();//统计
        interruptDialog = new InterruptDialog(this);
        interruptDialog.setCallback(new InterruptDialog.Callback() {


            @Override
            public void onConfirm() {
                DeepScanStats.trackExit();
                ScanManager.getInstance().cancelVirusScan();
                finishGoback();
            }

            @Override
            public void onCancel() {


            }
        }).show();
    }


    /**
     * The "deep_first_scan" preference defaults to true and is cleared on the first report, so
     * only that first report is marked with 1.
     */
    private void setScanInfo() {
        ScanReport scanReport = new ScanReport();
        boolean overTime = ScanManager.getInstance().isScanOverTime();
        boolean isFirstScan = PrefsUtil.getBoolean(this, "deep_first_scan", true);
        if (isFirstScan) {
            PrefsUtil.putBoolean(this, "deep_first_scan", false);
        }

        scanReport.setIsFirstScan(isFirstScan ? 1 : 0);
        // Encoded as 2 when the virus scan ran over its time limit and 1 otherwise.
        scanReport.setScanFinish(overTime ? 2 : 1);
        // Narrowed to int for the report.
        scanReport.setFileNum((int) mScannedFileNum);
        scanReport.setVirusNum(virusList.size());
        scanReport.setVirusInfos(virusList);
        //统计
        DeepScanStats.report(scanReport);
    }
}
