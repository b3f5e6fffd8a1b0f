/*
 * A battery-saver scan screen that runs a timed scanning animation while app packages are
 * collected in the background. When the animation ends, it either shows the found apps with a
 * clean button or goes straight to the safety result screen. A repeating ObjectAnimator moves the
 * scan bar and drives two ClipDrawable fills. Timer tasks and a background icon loader post
 * numbered messages to one main-thread Handler, which owns every view update they cause. The clean
 * button starts a progress timer on that Handler, and when the progress reaches 1 it opens the
 * result screen and finishes. dismiss() is the shared teardown for the animator and all timers.
 */
package app.result;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.constant.Constant.PrefKeys.BatteryKeys;
import com.ixvidex.doctor.entity.AppEntity;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.view.ViewHelper;

import app.battery.CleanCallback;
import app.battery.PackageEntry;
import app.battery.SdkInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.norlevio.browserlibrary.LibConstants;

import app.card.AppIconLoader;
import app.card.AppManager;
import app.card.AppUtils;
import app.card.BatteryInfo;
import app.card.EventHub;
import app.card.EventReporter;
import app.card.Placeholders;
import app.card.PrefsUtil;
import app.card.ScanReporter;
import app.card.ScanTransferDialog;

import org.dragonboy.alog.ALog;

import app.stats.ScanInfo;

import app.scan.model.AppInfo2;
import app.result.layout.ScanGridManager;
import app.result.view.ResolveButton;

/**
 * Screen for one battery scan: scan animation, app grid, clean action, then hand-off to
 * ResultSafetyActivity with the saved-time extras.
 */
public class BatteryScanActivity extends IntentSourceActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView mImgBattery;
    private ImageView batteryImg;
    private ImageView batteryBg;
    private ClipDrawable clipImg;
    private ClipDrawable clipBg;
    private View backView;
    private TextView mTvNum;
    private TextView mTvHour;
    private TextView mTvMin;
    private TextView mTvDot;
    private View mTvTime;
    private ClipDrawable mBatteryClip;
    /**
     * Battery level as a fraction, where 1 fills the ClipDrawable; setBatteryVol replaces the 0.4
     * default with the live level.
     */
    private float mBatteryVol = 0.4f;
    /** App展示的view */
    private RecyclerView appView;
    /**
     * Grid column count, used both by the layout manager and by the diagonal removal animation.
     */
    private final int columnNum = 5;
    private ResolveButton mCleanBtn;
    private ScanGridManager gridManager;
    private List<AppInfo2> mApps = new ArrayList<>();
    private BatteryScanAdapters mAdapter = null;
    private View viewMain, viewTwo, viewOne, viewHead, viewLine, viewBtn, viewRecycler, viewScan;
    ObjectAnimator animator;
    private View scanView = null, viewAni;
    /**
     * Package names returned by the background scan; its size chooses between enterResult and
     * enterFinal and is reported as the file count.
     */
    private List<String> mPkg;
    /**
     * Pixel sizes read from dimension resources in initConfig; they bound the scan-bar travel and
     * the window in which the fills change.
     */
    private float headDimen = 0.0f, footDimen = 0.0f, aniViewDimen = 0.0f, coverHeight = 0.0f, minHeight = 0.0f, wholeHeight = 0.0f;
    private int bgHeight = 0;
    /**
     * Scan-bar offset from the previous animation frame, compared with the current one to tell
     * rising from falling.
     */
    private float last = 0;
    private int type = 0; //入场为0，出场为1；
    /**
     * Each flag is set when its fill or drain timer starts and cleared by the handler when that
     * phase stops, so every pass starts a phase at most once.
     */
    private boolean isShowing = false, isDismissing = false;

    /**
     * isScanning keeps the dot text cycling; isFinish stops the clean result from being opened
     * twice; isScanOk records whether the scan found any package.
     */
    private boolean isScanning = false, isFinish = false, isScanOk = false;
    /**
     * True from the clean callback until the progress reaches 1; while true, onClick ignores taps.
     */
    private boolean isDealing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_scan);
        initAni();
        initView();
        initEventBus();

        EventReporter.getInstance().report("app_scan_action", "app_scan_battery");
    }

    private void initEventBus() {
        EventHub.getInstance().register(this);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        ScanReporter.reportExit();
        dismiss();
        finishGoback();
        return true;
    }

    /**
     * Finds the scan-animation views, wires the back view, and starts the scan animation.
     */
    private void initAni() {
        viewAni = findViewById(R.id.battery_scan_ani);
        backView = findViewById(R.id.battery_scan_back);
        scanView = findViewById(R.id.battery_scan);
        batteryBg = (ImageView) findViewById(R.id.battery_img);
        batteryImg = (ImageView) findViewById(R.id.battery_bg);
        // clipBg is the fill raised and lowered in 1666 steps by the timer messages; clipImg
        // follows the scan-bar position on each animation frame.
        clipBg = (ClipDrawable) batteryBg.getDrawable();
        clipImg = (ClipDrawable) batteryImg.getDrawable();

        viewOne = findViewById(R.id.battery_dialog_view_1);
        viewTwo = findViewById(R.id.battery_dialog_view_2);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanReporter.reportExit();
                dismiss();
                finishGoback();
            }
        });

        // Must exist before startAni, because the scan callback appends to it.
        mPkg = new ArrayList<String>();
        startAni();

    }

    Timer scanTimer;

    /**
     * Starts a 90 ms repeating task that posts 4659 (fill) for timerType 0 or 4660 (drain) for
     * timerType 1; the handler then changes clipBg on the main thread.
     */
    private void startTimer(final int timerType) {
        // An existing Timer is reused, so a drain task can be added while a fill task is still
        // running; stopping either phase cancels the whole Timer, which stops both tasks.
        if (scanTimer == null) {
            scanTimer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                if (timerType == 0) {
                    msg.what = 4659;
                } else if (timerType == 1) {
                    msg.what = 4660;
                }
                handler.sendMessage(msg);
            }
        };

        if (scanTimer != null && timerTask != null) {
            // First message fires at once, then every 90 ms; at 1666 per step a full fill from 0
            // takes 7 messages, about 540 ms.
            scanTimer.schedule(timerTask, 0, 90);
        }
    }

    /**
     * Cancels the shared Timer and its current task and clears both fields, so the next startTimer
     * builds a new Timer.
     */
    private void stopTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }


    /**
     * aniViewDimen is the travel left after the head, the foot and 100 px are taken off the
     * animation height; for example, 600 - 120 - 80 - 100 = 300.
     */
    private void initConfig() {
        wholeHeight = getResources().getDimension(R.dimen.battery_scan_ani_height);
        coverHeight = getResources().getDimension(R.dimen.battery_scan_scan_height);
        headDimen = getResources().getDimension(R.dimen.battery_scan_head);
        footDimen = getResources().getDimension(R.dimen.battery_scan_foot);
        minHeight = getResources().getDimension(R.dimen.safe_last_item_margin);
        aniViewDimen = wholeHeight - headDimen - footDimen - 100;
        gap = 50;
    }

    /**
     * Slides the app list up into place and fades in the title line. The clean button is revealed
     * only after the list animation ends.
     */
    private void start() {
        ObjectAnimator opacityAni = ObjectAnimator.ofFloat(viewLine, "alpha", 0f, 1f);
        opacityAni.setDuration(500).start();

        // The list starts 3.5 of its own heights below its place and rises over 500 ms.
        TranslateAnimation aniRecycle = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 3.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation aniHead = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        TranslateAnimation aniAlpha = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        aniHead.setDuration(500);
        aniRecycle.setDuration(500);
        aniAlpha.setDuration(200);

        aniHead.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        // The button stays GONE until the list has landed, then slides up over 200 ms.
        aniRecycle.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                viewBtn.setVisibility(View.VISIBLE);
                viewBtn.startAnimation(aniAlpha);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        viewRecycler.startAnimation(aniRecycle);

    }


    /**
     * Marks the process type, then plays the scan bar up and back three times. Meanwhile the clip
     * fills are updated and the package scan runs.
     */
    private void startAni() {

        ScanManager.getInstance().markProcessType(AppEntity.ProcessType.BATTERY);

        initConfig();

        // Full upward travel, with room for gap and minHeight on both sides.
        float dimen = aniViewDimen + gap * 2 + minHeight * 2;
        // Keyframes 0 → up → 0 in one 2000 ms cycle, so the bar rises for 1000 ms and falls for
        // 1000 ms.
        animator = ObjectAnimator.ofFloat(scanView, "translationY", new float[]{0f, -(minHeight + dimen), 0f});
        // Two repeats, so three cycles in total, about 6 s before onAnimationEnd.
        animator.setRepeatCount(2);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        // Offset below which both fills are reset to empty when the bar is outside the active
        // window.
        final float k = footDimen - coverHeight;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // translationY is negative while moving up, so abs gives the distance. Subtracting
                // 2*minHeight and gap makes 0 the start of the active window.
                float value = Math.abs(Float.parseFloat(animation.getAnimatedValue().toString()));
                value = value - (2 * minHeight) - gap;
                ALog.d("BaseActivity", 4, "battery value: " + value);
                // The value rises while the bar goes up (type 0, entering) and falls on the way
                // down (type 1, leaving); an equal value keeps the previous type.
                if (value > last) {
                    type = 0;//入场
                } else if (value < last) {
                    type = 1;//出场
                }
                last = value;
                float n = dimen + coverHeight;
                // Only inside this window are the fills driven; outside it they may be reset
                // below.
                if (0 <= value && value <= n) {

                    // a is the share of aniViewDimen covered; with aniViewDimen 300 and value 150,
                    // a is 0.5 and clipImg gets level 5000.
                    float a = value / aniViewDimen;
                    ALog.d("BaseActivity", 4, "百分比：" + a);
                    // Fill starts once per pass, while rising and inside the 0.40 to 0.55 window.
                    if (a >= 0.4 && a <= 0.55) {
                        if (type == 0 && !isShowing) {
                            //入场
                            ALog.d("BaseActivity", 4, "battery come out value :" + a);
                            startTimer(type);
                            isShowing = true;
                        }
                    } else {
                        if (!isDismissing && type == 1) {
                            // Drain starts once per pass, while falling and with a from 0.72 up to
                            // but not including 0.8.
                            if (a < 0.8 && a >= 0.72) {
                                //出场
                                ALog.d("BaseActivity", 4, "battery dismiss value :" + a);
                                startTimer(type);
                                isDismissing = true;
                            }
                        }
                    }

                    // clipImg tracks the bar directly: level 10000 × a.
                    clipImg.setLevel((int) (10000 * a));

                } else {
                    // Below the window and below k, both fills are emptied so each cycle starts
                    // from zero.
                    if (k > value) {
                        clipBg.setLevel(0);
                        clipImg.setLevel(0);
                    }
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Scanning for apps is skipped when the last clean, stored in battery_clean_time,
                // is more recent than LibConstants.checkInterval.
                final long currentTimeMillis = System.currentTimeMillis();
                isScanning = true;
                handler.postDelayed(scanTextChange, 400);

                if (currentTimeMillis - PrefsUtil.getLong(BatteryScanActivity.this, "battery_clean_time", 0L) >= LibConstants.checkInterval) {
                    // The callback fills mPkg, builds the grid data and battery header, and loads
                    // icons.
                    SdkInitializer.scanApps(new SdkInitializer.ScanCallback() {
                        @Override
                        public void onScanned(List<PackageEntry> entries) {
                            for (PackageEntry entry : entries) {
                                mPkg.add(entry.getPackageName());
                            }

                            initData();
                            // False when the scan returned no packages.
                            isScanOk = mPkg.size() == 0 ? false : true;
                        }
                    });
                } else {
                    // The apps of the last scan were stopped by that clean: they save no more.
                    SdkInitializer.forgetApps();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing isScanning stops the dot cycle. Any found package leads to the grid
                // screen; none, including a skipped scan, goes straight to the result.
                isScanning = false;
                if (mPkg != null && mPkg.size() > 0) {
                    enterResult();
                } else {
                    enterFinal();
                }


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
     * Current scan-fill task, replaced by each startTimer call.
     */
    TimerTask timerTask;

    /**
     * Stops everything that could still post work: the fill and drain timer, the scan animator,
     * the clean progress timer and its task.
     */
    private void dismiss() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }

        if (animator != null) {
            // Listeners are removed first because cancel() also fires onAnimationEnd, which would
            // otherwise open the grid or result screen.
            animator.removeAllListeners();
            animator.cancel();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           ScanReporter.reportExit();
            dismiss();
            finishGoback();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the scan view with the app grid. viewMain slides up from the bottom; its start
     * shows it, springs the header and animates the list in.
     */
    private void enterResult() {
        viewOne.setVisibility(View.GONE);
        viewTwo.setVisibility(View.GONE);
        viewScan.setBackgroundDrawable(getResources().getDrawable(R.color.blue_main));
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_open_from_bottom);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        viewMain.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewMain.setVisibility(View.VISIBLE);
                startHeadAni();
                start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The scan animator has ended by now; after 500 ms the leftover fill timer and tasks are
        // stopped.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);

    }

    /**
     * Nothing to clean: opens the result with scan type 0 and the current saved-time figures, then
     * finishes with no transition.
     */
    private void enterFinal() {
        viewOne.setVisibility(View.GONE);
        viewTwo.setVisibility(View.GONE);
        // A TextSlot event goes out on the event hub before the result screen starts.
        Placeholders.TextSlot slot = new Placeholders.TextSlot();
        EventHub.getInstance().post(slot);
        Intent intent = new Intent(BatteryScanActivity.this, ResultSafetyActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);
        intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.BATTERY);
        intent.putExtra(BatteryKeys.keyBatteryScanType, 0);
        // getSaveTime gives hours at index 0 and minutes at index 1, so it needs at least two
        // elements.
        List<Integer> saveTimeList = SdkInitializer.getSaveTime();
        intent.putExtra(BatteryKeys.keySaveTimeHour, saveTimeList.get(0));
        intent.putExtra(BatteryKeys.keySaveTimeMinute, saveTimeList.get(1));
        intent.putExtra(BatteryKeys.keyPhoneTimeOn, SdkInitializer.getPhoneTimeOn());
        intent.putExtra(BatteryKeys.keyWifiTimeOn, SdkInitializer.getWifiTimeOn());
        intent.putExtra(BatteryKeys.keyVideoTimeOn, SdkInitializer.getVideoTimeOn());
        startActivity(intent);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);
        // Must come right after startActivity so neither screen animates.
        overridePendingTransition(0, 0); //动画设置成空
        finish();
    }

    @Override
    protected void handleSelfIntent(Intent intent) {
        super.handleSelfIntent(intent);
        AppManager.getInstance().preloadIfNeeded("25001");
        AppManager.getInstance().preloadIfNeeded("25002");
        AppManager.getInstance().preloadIfNeeded("25003");
    }

    /**
     * 200 ms after the clean finishes, fades the header, line, button and list to transparent and
     * paints the main view blue.
     */
    private void hideView() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHead.setAlpha(0f);
                viewLine.setAlpha(0f);
                viewBtn.setAlpha(0f);
                viewRecycler.setAlpha(0f);
                viewMain.setBackgroundDrawable(getResources().getDrawable(R.color.blue_main));
            }
        }, 200);
    }

    private View viewBack;

    /**
     * Binds the header, grid and clean-button views. The clean button row starts GONE and the time
     * header INVISIBLE until enterResult shows them.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.battery_scan_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        isFinish = false;
        mTvDot = (TextView) findViewById(R.id.battery_dot);
        mTvNum = (TextView) findViewById(R.id.battery_scan_num);
        mTvTime = findViewById(R.id.head_battery_time);
        mTvHour = (TextView) findViewById(R.id.head_battery_hour);
        mTvMin = (TextView) findViewById(R.id.head_battery_min);
        mImgBattery = (ImageView) findViewById(R.id.head_battery);
        appView = (RecyclerView) findViewById(R.id.battery_rcy_app);
        mCleanBtn = (ResolveButton) findViewById(R.id.battery_clean_btn);

        viewMain = findViewById(R.id.scan_main);
        viewHead = findViewById(R.id.bar);
        viewLine = findViewById(R.id.title_line);
        viewRecycler = findViewById(R.id.view_recycler);
        viewBtn = findViewById(R.id.battery_clean_btn_view);
        viewScan = findViewById(R.id.battery_ani_view);

        mBatteryClip = (ClipDrawable) mImgBattery.getDrawable();

        mCleanBtn.setOnClickListener(this);
        // Five-column grid, with 27 px left and top offsets per cell.
        gridManager = new ScanGridManager(this, columnNum);
        appView.setLayoutManager(gridManager);
        appView.addItemDecoration(new GridItemDecoration(27));
        viewBtn.setVisibility(View.GONE);
        mTvTime.setVisibility(View.INVISIBLE);

        adaptLanguage();
    }

    /**
     * For the language codes pt, nl and ms, the optimize label, the unit labels and the
     * hour/minute numbers get sizes from separate dimension resources.
     */
    private void adaptLanguage() {
        if ("pt".equals(AppUtils.getLanguage(this)) || "nl".equals(AppUtils.getLanguage(this)) || "ms".equals(AppUtils.getLanguage(this))) {
            TextView optimizeText = findViewById(R.id.tv_optimize);
            TextView hourUnitText = findViewById(R.id.tv_unit_hour);
            TextView minUnitText = findViewById(R.id.tv_unit_mins);
            optimizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.battery_scan_pt_txt));
            hourUnitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.battery_scan_pt_txt));
            minUnitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.battery_scan_pt_txt));
            mTvHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.battery_scan_pt_unit));
            mTvMin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.battery_scan_pt_unit));

        }

    }

    /**
     * 加载图片
     */
    private void loadAppDatas() {
        // Icons are loaded off the main thread; message 1 then builds the adapter on the main
        // thread once every icon has been set.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < mApps.size(); i++) {
                    mApps.get(i).setAppIcon(AppIconLoader.loadIcon(BatteryScanActivity.this, mApps.get(i).getPackageName()));
                }

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Rebuilds mApps from mPkg, one AppInfo2 per package name, in the same order; with no packages
     * the list is empty but icons and the header still update.
     */
    private void initData() {
        mApps = new ArrayList<>();
        if (mPkg != null && mPkg.size() > 0) {
            for (int i = 0; i < mPkg.size(); i++) {
                AppInfo2 app = new AppInfo2();
                app.setPackageName(mPkg.get(i));
                mApps.add(app);
            }

        }
        loadAppDatas();
        setBatteryVol(SdkInitializer.getSaveTime());

    }


    String dialogContent;
    /**
     * Shows the battery level in the header clip, the app count in parentheses, and the saved
     * hours and minutes.
     */
    private void setBatteryVol(final List<Integer> saveTime) {
        mBatteryVol = BatteryInfo.getInstance(BatteryScanActivity.this).getLevel();
        // A level of 0.4 gives clip level 4000 out of 10000.
        mBatteryClip.setLevel((int) (mBatteryVol * 10000));
        mTvNum.setText("(" + mApps.size() + ")");

        // The minutes are read at index 1, so a non-empty list needs two entries.
        if (saveTime != null && saveTime.size() > 0) {
            mTvHour.setText(" " + saveTime.get(0));
            mTvMin.setText(" " + saveTime.get(1));
        }
    }


    SpringSystem mSpringSystem = SpringSystem.create();

    /**
     * Makes the saved-time header visible and springs it from 0.75 to full size. The battery icon
     * then keeps pulsing its alpha.
     */
    private void startHeadAni() {

        mTvTime.setVisibility(View.VISIBLE);
        Spring spring = mSpringSystem.createSpring();
        spring.setCurrentValue(0.5);

        // With tension 40 and friction 5 the spring overshoots, so the header bounces past full
        // size before it settles.
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 5)).addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float mappedValue = (float) spring.getCurrentValue();
                // Spring value 0.5 maps to scale 0.75, and value 0 maps to scale 1.
                float scale = 1f - (mappedValue * 0.5f);
                ViewHelper.setScaleX(mTvTime, scale);
                ViewHelper.setScaleY(mTvTime, scale);
            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });
        spring.setEndValue(0);

        // Alpha goes 1 → 0.2 → 1 every 2 s, repeating without end after a 600 ms delay.
        ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(mImgBattery, "alpha", 1.0f, 0.2f, 1.0f);
        pulseAnimator.setDuration(2000);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setStartDelay(600);
        pulseAnimator.start();


    }


    TimerTask updateTask = null;
    /**
     * Distance kept above and below the active scan window; initConfig sets it to 50 again.
     */
    private float gap = 50f;


    @Override
    public void onClick(View v) {
        if((System.currentTimeMillis()-lastClick>=3000) && !isDealing){
            switch (v.getId()) {
                case R.id.battery_clean_btn:
                    // On success the clean time is saved, which makes later visits within the
                    // check interval skip the scan. The app icons then slide out, taps are blocked
                    // and the clean is reported.
                    SdkInitializer.clean(new CleanCallback.Listener() {
                        @Override
                        public void onCleaned() {
                            PrefsUtil.putLong(BatteryScanActivity.this, "battery_clean_time", System.currentTimeMillis());
                            removeAnimation();
                            isDealing = true;
                            ScanReporter.reportClean();
                        }
                    });
                    // updateTask is created only if null; dismiss clears it, so each new clean run
                    // gets a new task.
                    if (updateTask == null) {
                        updateTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        };
                    }
                    // Posts message 0 every 90 ms; each message advances the button progress.
                    timer = new Timer();
                    timer.schedule(updateTask, 0, 90);
                    lastClick = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * While isScanning, cycles the dots ".", "..", "..." every 300 ms; onAnimationEnd clears
     * isScanning to end the loop.
     */
    Runnable scanTextChange = new Runnable() {
        @Override
        public void run() {
            if (BatteryScanActivity.this.isScanning) {
                if (currIndex == 1) {
                    mTvDot.setText(".");
                    currIndex = 2;
                } else if (currIndex == 2) {
                    mTvDot.setText("..");
                    currIndex = 3;
                } else if (currIndex == 3) {
                    mTvDot.setText("...");
                    currIndex = 1;
                }
                handler.postDelayed(scanTextChange, 300);
            }
        }
    };


    /**
     * Which dot string comes next, from 1 to 3.
     */
    private int currIndex =1;

    Timer timer = null;

    /**
     * The main-thread receiver for all timer and loader messages: 0 clean progress, 1 icons
     * loaded, 4659 fill step, 4660 drain step.
     */
    final Handler handler = new Handler() {
        // Clean progress kept across messages; it is never reset, so the completion branch runs
        // once per screen, guarded again by isFinish.
        double progress = 0.0f;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Each tick adds 1/num. With 10 apps that is about 10 ticks (about 0.9 s); with 20
                // or more apps num is capped at 15. With no apps 1/0 is infinite, so the first
                // tick completes.
                final float num = mApps.size() >= 20 ? 15 : mApps.size();
                progress = 1.0f / num + progress;
                ALog.d("BaseActivity", 4, "progress num " + progress);

                mCleanBtn.setProgress(progress >= 1.0f ? 1f : progress);

                // Completion: unblocks taps, fades the grid out, builds the saved-time text and
                // opens the result.
                if (progress >= 1.0f && !isFinish) {
                    isDealing = false;
                    hideView();

                    List<Integer> saveTimeList = SdkInitializer.getSaveTime();
                    if (saveTimeList != null) {
                        // With 0 hours the text shows minutes only, e.g. "25mins "; otherwise,
                        // e.g. "1h 25mins ", each followed by the safe_head_battery string.
                        if (saveTimeList.get(0) == 0) {
                            dialogContent = saveTimeList.get(1) + "mins " + getString(R.string.safe_head_battery);
                        } else {
                            dialogContent = saveTimeList.get(0) + "h " + saveTimeList.get(1) + "mins " + getString(R.string.safe_head_battery);
                        }
                        // The result screen is started only if this activity is not already
                        // finishing.
                        if (!isFinishing()) {
                            Placeholders.TextSlot slot = new Placeholders.TextSlot();
                            EventHub.getInstance().post(slot);

                            Intent intent = new Intent(BatteryScanActivity.this, ResultSafetyActivity.class);
                            intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);
                            intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.BATTERY);
                            intent.putExtra(BatteryKeys.keyBatteryScanType, 1);
                            intent.putExtra(BatteryKeys.keySaveTimeHour, saveTimeList.get(0));
                            intent.putExtra(BatteryKeys.keySaveTimeMinute, saveTimeList.get(1));
                            intent.putExtra(BatteryKeys.keyPhoneTimeOn, SdkInitializer.getPhoneTimeOn());
                            intent.putExtra(BatteryKeys.keyWifiTimeOn, SdkInitializer.getWifiTimeOn());
                            intent.putExtra(BatteryKeys.keyVideoTimeOn, SdkInitializer.getVideoTimeOn());
                            startActivity(intent);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 100);
                            overridePendingTransition(0, 0); //动画设置成空
                            finish();
                        }
                        // Set even when the screen was finishing, and dismiss stops the progress
                        // timer so no more ticks arrive.
                        isFinish = true;
                        dismiss();
                    }

                }
            } else if (msg.what == 1) {
                // Icons are ready, so the adapter can bind them; the scan info is reported at the
                // same time.
                mAdapter = new BatteryScanAdapters(BatteryScanActivity.this);
                appView.setAdapter(mAdapter);
                setScanInfo();

            } else if (msg.what == 4659) {
                // Fill step: raises clipBg by 1666 and caps it at 10000.
                int clipLevel = clipBg.getLevel();
                clipLevel += 1666;
                clipBg.setLevel(clipLevel > 10000 ? 10000 : clipLevel);

                ALog.d("BaseActivity", 4, "show change " + clipBg.getLevel());

                // Stops when full or once the drain has started, so the two phases never run their
                // steps together.
                if (clipBg.getLevel() >= 10000 || isDismissing) {
                    //到顶 ，停止
                    ALog.d("BaseActivity", 4, "show timer cancel");
                    stopTimer();

                    isShowing = false;
                }
            } else if (msg.what == 4660) {
                // Drain step: lowers clipBg by 1666 and floors it at 0.
                int clipLevel = clipBg.getLevel();
                clipLevel -= 1666;
                clipBg.setLevel(clipLevel < 0 ? 0 : clipLevel);
                ALog.d("BaseActivity", 4, "dismiss change " + clipBg.getLevel());

                if (clipBg.getLevel() <= 0 || isShowing) {
                    ALog.d("BaseActivity", 4, "dismiss timer cancel");
                    stopTimer();

                    isDismissing = false;
                }
            }
        }
    };


    /**
     * Grid adapter over the activity's mApps, showing only each app's icon.
     */
    public class BatteryScanAdapters extends RecyclerView.Adapter {
        private Context context = null;
        private View itemView;
        private final LayoutInflater mInflater;

        public BatteryScanAdapters(Context context) {
            super();
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mApps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = mInflater.inflate(R.layout.item_battery_scan, parent, false);
            return new BatteryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Icons come from the AppInfo2 entries, filled in by loadAppDatas.
            if (holder instanceof BatteryViewHolder) {
                ((BatteryViewHolder) holder).appIcon.setImageDrawable(mApps.get(position).getAppIcon(context));

            }
        }

        class BatteryViewHolder extends RecyclerView.ViewHolder {

            private ImageView appIcon;

            public BatteryViewHolder(View itemView) {
                super(itemView);
                appIcon = (ImageView) itemView.findViewById(R.id.item_battery_img);
            }
        }

    }


    /**
     * app之间的分割线
     */
    public class GridItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public GridItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell gets only a left and top gap; no right or bottom gap is added.
            outRect.left = space;
            outRect.top = space;

        }
    }


    long lastClick = 0;

    /**
     * recycle消失动画
     */
    public void recycle(int delta, int i, int nowRow, int num) {
        // For five columns, the cell in row i and column (delta − i) sits at i*5 + delta − i = i*4
        // + delta. The literals 4 and 5 match columnNum only while it is 5.
        int index = i * 4 + delta;
        if (i < nowRow) {
            // The index is used only if its column falls inside row i and a child exists; for
            // delta 6, row 0 gives index 6 (outside row 0) and is skipped.
            if (index >= i * 5 && index < (i + 1) * 5 && appView != null && appView.getChildAt(index) != null) {
                View view = appView.getChildAt(index);
                AnimatorSet mAnimatorSet = new AnimatorSet();

                ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
                        view.getTranslationX() - view.getWidth() * 2);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                // Each diagonal starts 90 ms after the one before: diagonal 3 waits 270 ms; each
                // cell then slides two widths left and fades out over 200 ms.
                mAnimatorSet.setStartDelay(delta * 90);
                mAnimatorSet.setDuration(200);

                mAnimatorSet.playTogether(translationX, alpha);
                if (index == num - 1) {
                    mAnimatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }
                mAnimatorSet.start();
            }
            // Recurses to the next row until nowRow, even when this row had no cell on the
            // diagonal.
            recycle(delta, i + 1, nowRow, num);

        }
    }

    /**
     * Starts the slide-out of all app icons diagonal by diagonal after a clean.
     */
    public void removeAnimation() {
        int num = mApps.size();
        // Rounds up: 12 apps in 5 columns gives 3 rows, the last one partly filled.
        int nowRow = num % columnNum == 0 ? num / columnNum : num / columnNum + 1;
        // Number of diagonals: (nowRow - 1) + (columnNum - 1) + 1. For 12 apps that is 3 - 1 + 5 =
        // 7, diagonals 0 to 6.
        int delta = nowRow - 1 + columnNum;
        for (int i = 0; i < delta; i++) {
            recycle(i, 0, nowRow, num);
        }
    }

    @Override
    protected void onDestroy() {
        if(transferDialog!=null){
            transferDialog.dismiss();
        }
        EventHub.getInstance().unregister(this);
        // The scan animator and the timers stop with the screen, so none of them opens a result.
        dismiss();

        super.onDestroy();
        // Drops the pending dot cycle and any queued timer or loader messages, so none of them
        // touches views after destroy.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Reports whether this is the first battery scan and how many packages were found. The
     * first-scan flag defaults to true and is cleared after the first report.
     */
    private void setScanInfo(){
        ScanInfo info = new ScanInfo();
        boolean firstScan = PrefsUtil.getBoolean(this, "battery_first_scan",true);
        if(firstScan) {
            PrefsUtil.putBoolean(this, "battery_first_scan",false);
        }
        info.setIsFirstScan(firstScan?1:0);
        // mPkg must already hold the scan results, which holds because this runs only after
        // initData.
        info.setFileNum(mPkg.size());
        ScanReporter.reportScanInfo(info);

    }
    ScanTransferDialog transferDialog;

}
