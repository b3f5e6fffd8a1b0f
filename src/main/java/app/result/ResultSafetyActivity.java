/*
 * Shows the result screen after a security scan, deep scan, battery, clean, boost, privacy clean,
 * CPU cooling or notification cleaning run: a collapsing header with the outcome text above a
 * RecyclerView of cards. onCreate binds the views, then initDatas reads the process type and
 * extras from the Intent, fills the header through initHeadData and appends cards to mCardData in
 * a set order; initResultView hands that same list to the adapter, and onNewIntent repeats the
 * data steps for a new result. The header reveal is chained: a transfer dialog's dismissal, or a
 * direct call, starts the slide-in, whose end starts the arrow bounce, whose end may open the fast
 * charge dialog. Native ads load asynchronously per slot and are spliced into mCardData at
 * positions counted over non-ad cards. Scrolling records which card kinds were seen, and onDestroy
 * reports them.
 */
package app.result;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;
import com.ixvidex.doctor.ui.FastChargerDialog;
import com.ixvidex.doctor.utils.anim.SlideInLeftAnimator;
import com.ixvidex.doctor.view.card.model.BaseCardData;
import com.ixvidex.doctor.view.card.model.CommonCardData;
import com.ixvidex.doctor.view.card.model.GeneralCardData;
import com.google.android.gms.charger.ChargerSdk;
import com.supo.applock.mgr.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lib.ads.core.model.AdError;
import ads.loader.AdLoader;

import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.OnAdLoadListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;
import mobi.melvono.adlibrary.internal.utils.StringUtil;
import mobi.norlevio.browserlibrary.LibConstants;

import app.card.AdCardData;
import app.card.AdManager;
import app.card.AppConfig;
import app.card.AppLockManager;
import app.card.AppSortComparator;
import app.card.AppUtils;
import app.card.BatteryInfo;
import app.card.CardFactory;
import app.card.ConfigProvider;
import app.card.EventHub;
import app.card.HlgAdManager;
import app.card.IgnoreCardData;
import app.card.OptimizeCard;
import app.card.PagerCardData;
import app.card.Placeholders;
import app.card.PrefsUtil;
import app.card.RatingManager;
import app.card.ScanTransferDialog;
import app.card.ScoreCardData;
import app.card.SettingsStore2;
import app.card.SmartChargerCard;
import app.card.StatsReporter;
import app.card.VisibleItemHelper;

import org.dragonboy.alog.ALog;
import org.myteam.notiaggregatelib.NotiAggregate;

import ads.request.AdRequest;

public class ResultSafetyActivity extends IntentSourceActivity implements View.OnClickListener {

    /**
     * 处理结果页
     */
    private final String TAG = "ResultSafetyActivity";

    /**
     * Collapsing app bar whose offset listener drives the header fade, the toolbar title and the
     * CPU snow rotation; initAppBarExpanded reopens it when a new intent arrives.
     */
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mColl;
    private TextView mToolbarTitle;
    private RelativeLayout mBack;
    /**
     * Header button made visible by initHeadDataFromScan and set to GONE by every other header
     * case, so onClick only sees it for the two scan types.
     */
    private RelativeLayout mWhiteList;
    /**
     * Header block whose alpha handleAlphaOnTitle lowers as the app bar collapses.
     */
    private RelativeLayout mTopContent;

    private TextView mHeadState;
    private TextView mHeadDesc;
    private ImageView mArrow;
    /**
     * Header container: initHeadData hides it first, the TextSlot event hides it, and
     * initAnimation makes it visible again as it slides in.
     */
    private RelativeLayout mRoot;
    private ImageView mTopSnow;

    /**
     * Created only for CPU_COOLER in initArrowAnimation, so the offset listener and onDestroy
     * null-check it before starting or cancelling.
     */
    private RotateAnimation snowAnim;
    private RelativeLayout mSnowView;


    private RecyclerView mRecycler;
    /**
     * A new adapter is made on each initResultView call; it holds mCardData by reference, so list
     * changes show only after update or a notify call.
     */
    private ProcessResultAdapter mAdapter;
    /**
     * Set by initDatas and read later by the header setup, the ad slot choice, the white-list
     * click and the snow animation.
     */
    private AppEntity.ProcessType type;
    /**
     * Stays null unless the intent carries a non-empty value; the value "safe" forces the safe
     * header text in initHeadDataFromScan.
     */
    private String scanState;
    /**
     * Built with the activity, so the delayed posts below (background event, card removal, usage
     * polling) run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * 滑动比例达到此值时在工具栏显示标题
     */
    private final static float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 1.0f;

    /**
     * 滑动比例从此值起淡出头部详情
     */
    private final static float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.0f;

    private int topLimit = 0;
    /**
     * Count of cards initDatas built for this result, taken before any asynchronously loaded ad
     * card is inserted.
     */
    private int standard = 0;
    private boolean isAppLockCardOneShow = false;
    /**
     * Set when the activity is leaving through back() or the deep scan button;
     * initScanTransferDialog then opens no new dialog.
     */
    private boolean isFinished = false;

    /**
     * Formats the first-scan timestamp written once to preferences, using the device's default
     * locale and time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static, so all instances share it; initNativeAd resets it to zero and each ad card placed by
     * handleAdSlot adds one.
     */
    private static int ad_per_num = 2;

    /**
     * Preference key for the per-type HLG counter; left null by types that set none, which skips
     * the HLG block at the end of initDatas.
     */
    private String mHlgCountType = null;
    private boolean isPayUnopenedCardShow = false;
    /**
     * The screen's one card list: initDatas clears and rebuilds it, ad callbacks and
     * removeItemCard splice it, scroll analysis reads it, and the adapter renders the same object.
     */
    List<BaseCardData> mCardData = new ArrayList<>();

    /**
     * Distinct card kinds seen on screen during this activity; sent once from onDestroy when not
     * empty.
     */
    List<LibConstants.AnalyseDealResultEnum> mShowAnalyseList = new ArrayList<>();

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The once-only flags are reset so the fast charger and notification cards can be placed
        // again for the new result; otherwise initFastChargerCard would return at once. Views,
        // EventHub registration and listeners from onCreate stay, so initHeadView and initListener
        // are not repeated, and initDatas is given the new intent directly.
        super.onNewIntent(intent);
        isFastChargerCardShow = false;
        isAppLockCardOneShow = false;
        isNotificationCleanerCardShow = false;
        // Expands the app bar so a header collapsed during the previous result is visible again
        // for the new one.
        initAppBarExpanded();
        initDatas(intent);
        initResultView();
        changeMainBg();
        initNativeAd();
    }

    private void updateHomeShareCardData() {
        // Sent only from onCreate, to whatever EventHub subscribers handle ImageSlot.
        EventHub.getInstance().post(new Placeholders.ImageSlot());
    }

    private void initAppBarExpanded() {
        mAppBar.setExpanded(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_safety_org);
        // Order matters: initHeadView binds the header views initDatas writes through
        // initHeadData, initListener needs mAppBar and mBack, and initResultView wraps the list
        // initDatas has just filled. initNativeAd comes last because it reads type and its
        // callbacks use mRecycler and mAdapter.
        initHeadView();
        initDatas(getIntent());
        initListener();
        initResultView();
        changeMainBg();
        initNativeAd();
        updateHomeShareCardData();
    }

    private void initDatas(Intent intent) {
        ALog.d(TAG, 4, "initDatas");
        // Clearing and pushing the empty list first drops the previous result's cards when called
        // from onNewIntent; on the first call from onCreate mAdapter is still null, so the update
        // is skipped.
        mCardData.clear();
        if(mAdapter != null) {
            mAdapter.update(mCardData);
        }
        mHlgCountType = null;
        scanState = null;
        //扫描后续使用
        if (!TextUtils.isEmpty(intent.getStringExtra("scanState"))) {
            scanState = intent.getStringExtra("scanState");
        }

        // A missing type extra falls back to NOTIFICATION_CLEANER, so every later switch has a
        // value to work with.
        type = (AppEntity.ProcessType) intent.getSerializableExtra(Constant.PrefKeys.keyProcessType);
        if (type == null) {
            type = AppEntity.ProcessType.NOTIFICATION_CLEANER;
        }

        // Reports the type as its ordinal together with sourceFromId from the IntentSourceActivity
        // base class.
        StatsReporter.reportProcessType(type.ordinal(), sourceFromId);

        // Only a security scan saves a scan result; every type is then marked and committed with
        // ScanManager before the counters are read below.
        if(type == AppEntity.ProcessType.SECURITY_SCAN) {
            ScanManager.getInstance().saveScanResult();
        }
        ScanManager.getInstance().markProcessType(type);
        ScanManager.getInstance().commitResult(type);

        // Written only while the key is empty, so the first run's time is kept and later runs
        // leave it alone.
        if(TextUtils.isEmpty(PrefsUtil.getString(MyApp.getAppContext(), "FIRST_SCAN_TIME", ""))) {
            PrefsUtil.putString(MyApp.getAppContext(), "FIRST_SCAN_TIME", dateFormat.format(new Date()));
            ALog.d("ScoreManager", 4, "记录首次扫描时间点 ：" + dateFormat.format(new Date()));
        }

        RatingManager.getInstance(this).canShowRating();

        // Must run before initHeadData: it looks up mHeadState and mHeadDesc, which initHeadData
        // writes to.
        initTitleColor();
        initHeadData(type, intent);

        // The cases share a layout: the type's process card, an early app-lock and fast charger
        // slot, the general feature cards, the late fast charger slot, then the notification
        // cleaner and late app-lock slots. The two fast charger calls place at most one card,
        // because isFastChargerCardShow stops the second.
        switch (type) {
            case SECURITY_SCAN:
                {

                    //设置hlg广告类型
                    mHlgCountType = "HLG_SECURITY_TIMES";

                    List<BaseCardData> items = new ArrayList<>();
                    AppEntity.ScanCounters counterWeek = ScanManager.getInstance().getWeekResult();
                    AppEntity.ScanCounters counter = ScanManager.getInstance().getCurrentResult();

                    //rating 记录扫描品数
                    RatingManager.getInstance(this).recordValidAction("IS_SECURITY_SCORE", counter.scanTotal);

                    // With issues found, the ignore card leads when there is any risk; with
                    // warnings only it follows the details, e.g. riskCount 0 and warningCount 2
                    // gives details then ignore. With no issues the pager shows details, week
                    // summary and a score card instead.
                    if(counter.riskCount + counter.warningCount > 0) {

                        IgnoreCardData item = CardFactory.ignoreCard(this ,counter);
                        if(counter.riskCount > 0) {
                            items.add(item);
                            items.add(CardFactory.scanDetailCard(counter));
                        }else{
                            items.add(CardFactory.scanDetailCard(counter));
                            items.add(item);
                        }

                        items.add(CardFactory.weekScanCard(counterWeek));
                    }else {
                        items.add(CardFactory.scanDetailCard(counter));
                        items.add(CardFactory.weekScanCard(counterWeek));
                        items.add(new ScoreCardData());
                    }

                    // The pager wraps all of its items as one list entry, so changeAdPosition
                    // counts it as a single position.
                    PagerCardData box = new PagerCardData(items);
                    mCardData.add(box);
                    mCardData.add(CardFactory.processCard(AppEntity.ProcessType.SECURITY_SCAN));

                    //applock one
                    initAppLockOneCard(true);
                    //fastcharger
                    initFastChargerCard(true);

                    initGeneralCard(GeneralCardData.GeneralCardType.PHONEBOOSTER);
                    //fastcharger
                    initFastChargerCard(false);
                    initNotificationCleanerCard(false);
                    {
                        // The global summary card goes after the notification cleaner slot and
                        // before the late app-lock slot.
                        AppEntity.ScanCounters globalCounter = ScanManager.getInstance().getGlobalResult();
                        mCardData.add(CardFactory.scanSummaryCard(globalCounter));
                    }
                    //applock two
                    initAppLockOneCard(false);
                }
                break;
            case DEEP_SCAN: {
                //设置hlg广告类型
                mHlgCountType = "HLG_SCAN_TIMES";
                mCardData.add(CardFactory.processCard(AppEntity.ProcessType.DEEP_SCAN));

                //applock one
                initAppLockOneCard(true);
                //fastcharger
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.SDSCAN);

                initFastChargerCard(false);
                initNotificationCleanerCard(false);
                ScanManager.getInstance().getGlobalResult();
                //applock two
                initAppLockOneCard(false);
            }
            break;
            case BATTERY:
                //设置hlg广告类型
                mHlgCountType = "HLG_BATTERY_TIMES";
                // Missing battery extras read as 0.
                int timeOnPhone = intent.getIntExtra(Constant.PrefKeys.BatteryKeys.keyPhoneTimeOn, 0);
                int timeOnWifi = intent.getIntExtra(Constant.PrefKeys.BatteryKeys.keyWifiTimeOn, 0);
                int timeOnVideo = intent.getIntExtra(Constant.PrefKeys.BatteryKeys.keyVideoTimeOn, 0);
                 {

                    //Battery card
                    mCardData.add(CardFactory.processCard(AppEntity.ProcessType.BATTERY));
                    // The three estimates are passed in the order phone, video, wifi.
                    mCardData.add(CardFactory.textCard(BatteryInfo.getInstance(this).estimateTime(timeOnPhone), BatteryInfo.getInstance(this).estimateTime(timeOnVideo), BatteryInfo.getInstance(this).estimateTime(timeOnWifi)));

                }

                //applock one
                initAppLockOneCard(true);
                //fastcharger
                initFastChargerCard(true);

                initGeneralCard(GeneralCardData.GeneralCardType.BATTERY);

                initFastChargerCard(false);
                initNotificationCleanerCard(false);

                //applock two
                initAppLockOneCard(false);
                loadPromoteAd("BATTERY");
                break;
            case CLEAN:
                {
                    //设置hlg广告类型
                    mHlgCountType = "HLG_CLEAN_TIMES";
                    mCardData.add(CardFactory.processCard(AppEntity.ProcessType.CLEAN));
                    //applock one
                    initAppLockOneCard(true);
                    //fastcharger
                    initFastChargerCard(true);

                    initGeneralCard(GeneralCardData.GeneralCardType.CLEAN);

                    initFastChargerCard(false);
                    initNotificationCleanerCard(false);
                    //applock two
                    initAppLockOneCard(false);
                    loadPromoteAd("BOOST");
                }

                break;
            case PHONE_BOOST:
                {
                    //设置hlg广告类型
                    mHlgCountType = "HLG_BOOST_TIMES";

                    mCardData.add(CardFactory.processCard(AppEntity.ProcessType.PHONE_BOOST));

                    //applock one
                    initAppLockOneCard(true);

                    //fastcharger
                    initFastChargerCard(true);
                    initGeneralCard(GeneralCardData.GeneralCardType.PHONEBOOSTER);

                    initFastChargerCard(false);
                    initNotificationCleanerCard(false);
                    //applock two
                    initAppLockOneCard(false);
                }

                break;
            case PRIVACY_CLEAN:
                // This branch, like NOTIFICATION_CLEANER, does not assign mHlgCountType. It stays
                // null, and the HLG block below is skipped.
                mCardData.add(CardFactory.processCard(AppEntity.ProcessType.PRIVACY_CLEAN));
                //applock one
                initAppLockOneCard(true);
                //fastcharger
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.SDSCAN);
                //fastcharger
                initFastChargerCard(false);
                initNotificationCleanerCard(false);
                //applock two
                initAppLockOneCard(false);
                break;
            case CPU_COOLER:
                //设置hlg广告类型
                mHlgCountType = "HLG_CPU_TIMES";
                //cpu cooler Card
                mCardData.add(CardFactory.processCard(AppEntity.ProcessType.CPU_COOLER));

                //applock one
                initAppLockOneCard(true);
                //fastcharger
                initFastChargerCard(true);

                initGeneralCard(GeneralCardData.GeneralCardType.CPUCOOLING);
                //fastcharger
                initFastChargerCard(false);
                initNotificationCleanerCard(false);
                //applock two
                initAppLockOneCard(false);
            break;
            case NOTIFICATION_CLEANER:
                {
                // Reuses the CLEAN process card, and this case adds no notification cleaner card.
                mCardData.add(CardFactory.processCard(AppEntity.ProcessType.CLEAN));
                //applock one
                initAppLockOneCard(true);
                //fastcharger
                initFastChargerCard(true);
                initGeneralCard(GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER);
                //fastcharger
                initFastChargerCard(false);
                initAppLockOneCard(false);
                }
                break;
        }

        // Taken here, after all synchronous cards and before any ad callback can insert.
        standard = mCardData.size();

        // Runs only for types that set mHlgCountType: the daily counter is reset first, then this
        // type's count is increased and an ad is requested with this type's key and a fixed slot
        // id.
        if(!TextUtils.isEmpty(mHlgCountType)) {
            //hlg 界面展示次数累加
            HlgAdManager.getInstance().resetDailyCounter();
            Log.d("HLG", "HlgCountType : " + mHlgCountType + " add");
            SettingsStore2.getInstance().incrementHlgCount(mHlgCountType);
            HlgAdManager.getInstance().loadAd(this, mHlgCountType, "62012");
        }
    }

    private void initTitleColor() {
        mHeadState = findViewById(R.id.tv_result_state);
        mHeadDesc = findViewById(R.id.tv_result_desc);

        // Vertical gradient from the top of the text down to one text-size height; MIRROR tiling
        // reflects it for glyph parts beyond that height.
        LinearGradient tv_result_state_shade = new LinearGradient(0,0,0,mHeadState.getPaint().getTextSize(), getResources().getColor(R.color.result_title_start),getResources().getColor(R.color.result_title_end), Shader.TileMode.MIRROR);
        mHeadState.getPaint().setShader(tv_result_state_shade);
    }

    private int getProcessNum() {
        AppEntity.ScanCounters counterWeek = ScanManager.getInstance().getWeekResult();
        // Sum of the five weekly counters, e.g. 3 + 100 + 5 + 10 + 2 = 120, which back() passes to
        // the main screen.
        int processNum = counterWeek.dataSize + counterWeek.savedSpace + counterWeek.batteryPercent + counterWeek.saveTimeMinutes + counterWeek.scanTotal;
        ALog.d(TAG, 2, "processNum:" + counterWeek.dataSize + " boosterNum:" + counterWeek.savedSpace + " clean:" + counterWeek.batteryPercent + " coolerNum:" + counterWeek.saveTimeMinutes + " fondProblemNum:" + counterWeek.scanTotal);
        return processNum;
    }

    private void initHeadData(AppEntity.ProcessType type, Intent intent) {
        // Hidden until initAnimation runs, either directly below or when a transfer dialog is
        // dismissed.
        mRoot.setVisibility(View.INVISIBLE);
        switch (type) {
            case SECURITY_SCAN:
                initHeadDataFromScan(AppEntity.ProcessType.SECURITY_SCAN);
                break;
            case DEEP_SCAN:
                initHeadDataFromScan(AppEntity.ProcessType.DEEP_SCAN);
                break;
            case BATTERY:
                mWhiteList.setVisibility(View.GONE);
                mHeadDesc.setVisibility(View.GONE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                // Only the values 0 and 1 set header text; 0 always shows the full-charge message.
                int batteryScanType = intent.getIntExtra(Constant.PrefKeys.BatteryKeys.keyBatteryScanType, 0);

                int saveTimeHour = intent.getIntExtra(Constant.PrefKeys.BatteryKeys.keySaveTimeHour, 0);
                int saveTimeMinute = intent.getIntExtra(Constant.PrefKeys.BatteryKeys.keySaveTimeMinute, 0);
                switch (batteryScanType) {
                    case 0:
                        mHeadState.setText(getResources().getString(R.string.safe_state_safe_full));
                        mToolbarTitle.setText(getResources().getString(R.string.safe_state_safe_full));
                        initScanTransferDialog(AppEntity.ProcessType.BATTERY, getResources().getString(R.string.safe_state_safe_full));
                        break;
                    case 1:
                        //rating battery效果入住
                        if(BatteryInfo.getInstance(ResultSafetyActivity.this).getBatteryRatio() == 1) {
                            mHeadState.setText(getResources().getString(R.string.safe_state_safe_full));
                            mToolbarTitle.setText(getResources().getString(R.string.safe_state_safe_full));
                            initScanTransferDialog(AppEntity.ProcessType.BATTERY, getResources().getString(R.string.safe_state_safe_full));
                        }else{
                            // Builds e.g. "1h 25mins " plus the battery string for hour 1 and
                            // minute 25; with hour 0 the hour part is dropped, giving "40mins "
                            // plus the string.
                            String content = (saveTimeHour == 0 ? "" : new StringBuilder().append(saveTimeHour).append("h").append(" ").toString()) + saveTimeMinute + "mins" + " " + getString(R.string.safe_head_battery);
                            mHeadState.setText(content);
                            mToolbarTitle.setText(content);
                            initScanTransferDialog(AppEntity.ProcessType.BATTERY,content);
                            // Records total minutes, e.g. 1 * 60 + 25 = 85.
                            RatingManager.getInstance(ResultSafetyActivity.this).recordValidAction("IS_BATTERY_SCORE", saveTimeHour * 60 + saveTimeMinute);//rating 省电时间 节省分钟数

                        }
                        break;
                }

                break;
            case CLEAN:
                mWhiteList.setVisibility(View.GONE);
                mHeadDesc.setVisibility(View.GONE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                long junkSize = intent.getLongExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace, 0);
                // A positive size shows number plus unit plus the clean string and records the
                // byte count for rating; zero or negative shows the no-junk message.
                if (junkSize > 0) {
                    mHeadState.setText(AppUtils.formatSizeNumber(junkSize) + AppUtils.formatSizeUnit(junkSize) + " " + getString(R.string.safe_head_clean));
                    mToolbarTitle.setText(AppUtils.formatSizeNumber(junkSize) + AppUtils.formatSizeUnit(junkSize) + " " + getString(R.string.safe_head_clean));
                    initScanTransferDialog(AppEntity.ProcessType.CLEAN, AppUtils.formatSizeNumber(junkSize) + AppUtils.formatSizeUnit(junkSize) + " " + getString(R.string.safe_head_clean));
                    RatingManager.getInstance(ResultSafetyActivity.this).recordValidAction("IS_CLEAN_SCORE", junkSize);
                } else {
                    mHeadState.setText(getResources().getString(R.string.safe_state_no_junks));
                    mToolbarTitle.setText(getResources().getString(R.string.safe_state_no_junks));
                    initScanTransferDialog(AppEntity.ProcessType.CLEAN, getResources().getString(R.string.safe_state_no_junks));

                    // Longer no-junk texts in some languages need the smaller dimensions; each
                    // language shrinks a different set of the two title views.
                    if ("fr".equals(AppUtils.getLanguage(this))) {
                        //清理界面 标题适配(法语)
                        mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                    } else if("el".equals(AppUtils.getLanguage(this))) {
                        //清理界面 标题适配(希腊语)
                        mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }else if("ms".equals(AppUtils.getLanguage(this))) {
                        //清理界面 标题适配
                        mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }

                }
                break;
            case PHONE_BOOST:
                mWhiteList.setVisibility(View.GONE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                int usedSpace = intent.getIntExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory, 0);
                long cleanMemory = intent.getLongExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 0);
                // Nothing freed shows the plain booster message without a description; otherwise
                // the title carries the used-memory percent, e.g. 63 gives the title string plus
                // "63%", and the description shows the freed size.
                if (cleanMemory <= 0) {
                    mHeadState.setText(getResources().getString(R.string.safe_state_phone_booster));
                    mToolbarTitle.setText(getResources().getString(R.string.safe_state_phone_booster));
                    mHeadDesc.setVisibility(View.GONE);
                } else {
                    mHeadState.setText(getString(R.string.safe_head_booster_title) + usedSpace + "%");
                    mToolbarTitle.setText(getString(R.string.safe_head_booster_title) + usedSpace + "%");
                    mHeadDesc.setVisibility(View.VISIBLE);
                    mHeadDesc.setText(AppUtils.formatSize(cleanMemory) + " " + getString(R.string.safe_head_booster_desc));
                    RatingManager.getInstance(ResultSafetyActivity.this).recordValidAction("IS_BOOST_SCORE", cleanMemory);
                }
                // Boost opens no transfer dialog, so the header animation starts here;
                // adaptLanguage runs after the texts are set so the sizes apply to them.
                initAnimation();
                adaptLanguage();
                break;
            case PRIVACY_CLEAN:
                mWhiteList.setVisibility(View.GONE);
                mHeadDesc.setVisibility(View.VISIBLE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                mHeadState.setText(getResources().getString(R.string.safe_state_safe));
                mToolbarTitle.setText(getResources().getString(R.string.safe_state_safe));
                int countPrivacy = intent.getIntExtra(Constant.PrefKeys.CleanCountKeys.keyCleanCount, 0);
                // With a positive count the transfer dialog shows it and its dismissal starts the
                // animation; with none the animation starts directly.
                if (countPrivacy > 0) {
                    mHeadDesc.setText(countPrivacy + " " + getResources().getString(R.string.safe_state_privacy_content));
                    initScanTransferDialog(AppEntity.ProcessType.PRIVACY_CLEAN, countPrivacy + " " + getResources().getString(R.string.safe_state_privacy_content));
                } else {
                    mHeadDesc.setText(getResources().getString(R.string.safe_state_secure_content));
                    initAnimation();
                }
                break;
            case CPU_COOLER:
                // The done-with extra must be present, because its ordinal is read straight away;
                // the ordinal is compared with EMPTY's.
                Constant.DoneWithType doneType = (Constant.DoneWithType) intent.getSerializableExtra(Constant.PrefKeys.keyDoneWithType);
                int finalTemp = doneType.ordinal();
                String droppedTemp = intent.getStringExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp);

                mWhiteList.setVisibility(View.GONE);
                // EMPTY shows the plain temperature text, with smaller fonts for some languages.
                if (finalTemp == Constant.DoneWithType.EMPTY.ordinal()) {
                    mHeadDesc.setVisibility(View.GONE);
                    mHeadState.setText(getString(R.string.safe_head_cpu_temp));
                    mToolbarTitle.setText(getString(R.string.safe_head_cpu_temp));
                    initScanTransferDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_temp));
                    if("el".equals(AppUtils.getLanguage(this))) {
                        mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }else if("de".equals(AppUtils.getLanguage(this)) || "pt".equals(AppUtils.getLanguage(this))) {
                        mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }else if("it".equals(AppUtils.getLanguage(this))) {
                        mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }


                } else {
                    // A non-empty dropped temperature switches to the snow view with a white
                    // description and hides the state text; the dialog shows the dropped string
                    // followed by that value.
                    if (!TextUtils.isEmpty(droppedTemp)) {
                        mHeadDesc.setVisibility(View.VISIBLE);
                        mHeadState.setVisibility(View.GONE);
                        mSnowView.setVisibility(View.VISIBLE);
                        mToolbarTitle.setText(getResources().getString(R.string.menu_text_cpu));
                        mHeadDesc.setText(getString(R.string.safe_head_cpu_desc));
                        mHeadDesc.setTextColor(Color.WHITE);
                        initScanTransferDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_dropped) + " " + droppedTemp);

                    } else {
                        mHeadDesc.setVisibility(View.GONE);
                        mHeadState.setText(getString(R.string.safe_head_cpu_temp));
                        mToolbarTitle.setText(getString(R.string.safe_head_cpu_temp));
                        initScanTransferDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_temp));

                        if("el".equals(AppUtils.getLanguage(this))) {
                            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        }else if("de".equals(AppUtils.getLanguage(this)) || "pt".equals(AppUtils.getLanguage(this))) {
                            mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        }else if("it".equals(AppUtils.getLanguage(this))) {
                            mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        }
                    }
                }
                break;
            case NOTIFICATION_CLEANER:
                mWhiteList.setVisibility(View.GONE);
                mHeadDesc.setVisibility(View.GONE);
                mSnowView.setVisibility(View.GONE);
                mHeadState.setVisibility(View.VISIBLE);
                // The string's "%s" is replaced by the count, e.g. 7 cleared items puts "7" there;
                // zero shows the cleaned message.
                int listSize = intent.getIntExtra("listSize", 0);
                if (listSize > 0) {
                    String  content = getResources().getString(R.string.safe_state_notification_junks).replace("%s", "" + listSize);
                    mHeadState.setText(content);
                    mToolbarTitle.setText(content);
                } else {
                    mHeadState.setText(getResources().getString(R.string.label_appcons_noti_result_cleaned_activity));
                    mToolbarTitle.setText(getString(R.string.label_appcons_noti_result_cleaned_activity));
                }

                // These languages get the smaller toolbar title size; the header text keeps its
                // size.
                if ("ru".equals(AppUtils.getLanguage(this)) || "fr".equals(AppUtils.getLanguage(this)) || "nl".equals(AppUtils.getLanguage(this))
                        || "hr".equals(AppUtils.getLanguage(this)) || "ms".equals(AppUtils.getLanguage(this))
                        || "pt".equals(AppUtils.getLanguage(this)) || "ja".equals(AppUtils.getLanguage(this))
                        || "es".equals(AppUtils.getLanguage(this)) || "hu".equals(AppUtils.getLanguage(this))
                        || "in".equals(AppUtils.getLanguage(this)) || "id".equals(AppUtils.getLanguage(this))) {
                    mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                }


                // No transfer dialog for this type, so the header animation starts directly.
                initAnimation();


                break;

        }
    }

    private void initHeadDataFromScan(AppEntity.ProcessType type) {
        mHeadDesc.setVisibility(View.VISIBLE);
        mWhiteList.setVisibility(View.VISIBLE);
        mSnowView.setVisibility(View.GONE);
        mHeadState.setVisibility(View.VISIBLE);

        AppEntity.ScanCounters counterWeek = ScanManager.getInstance().getCurrentResult();
        int eventNum = counterWeek.scanTotal;
        // && binds tighter than ||, so the safe text shows when scanState is "safe" or when no
        // events were found; otherwise e.g. 3 events gives "3 " plus the problem string.
        if (!TextUtils.isEmpty(scanState) && scanState.equals("safe") ||
                eventNum <= 0) {

            mHeadDesc.setText(getResources().getString(R.string.safe_state_secure_content));
            // The safe case passes empty content to the transfer dialog.
            initScanTransferDialog(type, "");
        } else {
            String problems = eventNum + " " + getResources().getString(R.string.safe_state_problem_content);
            mHeadDesc.setText(problems);
            initScanTransferDialog(type, problems);
        }
        // The state and toolbar title always show the safe text here; the problem count appears
        // only in the description.
        mHeadState.setText(getResources().getString(R.string.safe_state_safe));
        mToolbarTitle.setText(getResources().getString(R.string.safe_state_safe));

    }

    /**
     * 处理葡萄牙语、日语、法语、马来语、意大利语适配
     */
    private void adaptLanguage() {

        Log.e("Language", AppUtils.getLanguage(this));
        // Called only from the PHONE_BOOST header; pt and ja use the _pt dimensions, while fr, ms
        // and it share the _fr ones.
        if ("pt".equals(AppUtils.getLanguage(this)) || "ja".equals(AppUtils.getLanguage(this))) {
            mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_pt));
            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_pt));
        } else if ("fr".equals(AppUtils.getLanguage(this))) {
            mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        } else if ("ms".equals(AppUtils.getLanguage(this))) {
            mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        }else if("it".equals(AppUtils.getLanguage(this))) {
            mHeadState.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        }
    }

    private void initHeadView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mColl = findViewById(R.id.coll);
        mAppBar = findViewById(R.id.app_bar);
        mToolbarTitle = findViewById(R.id.toobar_title);
        mBack = findViewById(R.id.rl_back);
        mWhiteList = findViewById(R.id.rl_white_list);
        mTopContent = findViewById(R.id.ll_top_content);
        mArrow = findViewById(R.id.iv_arrow);
        mRoot = findViewById(R.id.root);
        mTopSnow = findViewById(R.id.iv_snow);
        mSnowView = findViewById(R.id.rl_snow);
        // From Lollipop on, the status bar is translucent and colored, and fitsSystemWindows keeps
        // the root and app bar from drawing beneath it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mRoot.setFitsSystemWindows(true);
            mAppBar.setFitsSystemWindows(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * 开启信息提示动画。
     */
    private void initArrowAnimation() {
        // Moves the arrow up by its own height and back, 300 ms each way, repeating without end
        // until cleared.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        // With an infinite repeat count, the end callback that opens the fast charge dialog cannot
        // come from the animation running out of repeats.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initFastChargeDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mArrow.startAnimation(translateAnimation);
        // Only CPU_COOLER gets the snow: a linear full turn around the center every 5000 ms,
        // restarting without end; other types hide the snow view.
        if(type == AppEntity.ProcessType.CPU_COOLER) {
            snowAnim = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            snowAnim.setRepeatCount(Animation.INFINITE);
            snowAnim.setRepeatMode(Animation.RESTART);
            snowAnim.setInterpolator(new LinearInterpolator());
            snowAnim.setDuration(5000L);
            mTopSnow.startAnimation(snowAnim);
        }else{
            mSnowView.setVisibility(View.GONE);
        }

    }

    /**
     * 头部滑入动画，结束后开始箭头动画。
     */
    private void initAnimation() {
        mRoot.setVisibility(View.VISIBLE);
        // Slides the header up from one own height below into place over 800 ms, then starts the
        // arrow animation.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(800);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initArrowAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRoot.startAnimation(translateAnimation);
    }

    private void initListener() {
        // Registering lets onEventMainThread receive TextSlot events; onDestroy unregisters.
        EventHub.getInstance().register(this);
        mBack.setOnClickListener(this);
        mWhiteList.setOnClickListener(this);

        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // Collapse fraction, e.g. offset -150 over a 300 px range gives 0.5; with a zero
                // range the float division gives NaN, which handleAlphaOnTitle treats as
                // collapsed.
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
                // The snow spins only while the bar is fully expanded (fraction exactly 0) and
                // stops on any collapse.
                if(percentage == 0) {
                    if (snowAnim != null && type == AppEntity.ProcessType.CPU_COOLER) {
                        snowAnim.start();

                    }
                }else{
                    if (snowAnim != null && type == AppEntity.ProcessType.CPU_COOLER) {
                        snowAnim.cancel();

                    }
                }
                // Any offset callback stops the arrow hint and hides it.
                mArrow.clearAnimation();
                mArrow.setVisibility(View.INVISIBLE);
                handleAlphaOnTitle(percentage);
            }
        });

    }


    private void initResultView() {
        mRecycler = findViewById(R.id.result_desc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter shares mCardData, so later splices in this class change what it renders once
        // update is called.
        mAdapter = new ProcessResultAdapter(this, mCardData);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setItemAnimator(new SlideInLeftAnimator());
        mRecycler.setAdapter(mAdapter);

        //recyclerview item显示位置查找
        mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getAnalyseEnumNum(VisibleItemHelper.getVisiblePositions(ResultSafetyActivity.this, mRecycler));
                }
            }
        });

        // mCardCallback removes the fast charger card when a flip ends.
        mAdapter.setCardCallbacks(mCardCallback, mGeneralCallback);

    }

    /**
     * 延迟发送切换主页背景的事件
     */
    private void changeMainBg() {

        // Posts a ButtonSlot event 500 ms after the result is shown; it runs from both onCreate
        // and onNewIntent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Placeholders.ButtonSlot slot = new Placeholders.ButtonSlot();
                EventHub.getInstance().post(slot);
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through back(), which starts the main screen and finishes, before the key is
        // passed to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回主页，带上本次处理数以显示评分弹窗
     */
    private void back() {
        // Set first so no transfer dialog opens while leaving.
        isFinished = true;
        Intent intent = new Intent(this, MainActivity.class);
        // The weekly total goes to the main screen together with the score-dialog intent type.
        int processNum = getProcessNum();
        intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_SCORE_DIALOG");
        intent.putExtra("com.doctor.cleaner.antivirus.PARAMS_QUESTION_NUM", processNum);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                back();
                break;
            case R.id.rl_white_list:
                //点击白名单
                switch (type) {
                    case SECURITY_SCAN:
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode5);
                        intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_RESCAN");
                        startActivity(intent);
                        break;
                    case DEEP_SCAN:
                        isFinished = true;
                        startActivity(new Intent(this, DeepScanActivity.class).putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode5));
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses or releases the dialogs this activity owns and stops the usage polling before
        // the activity goes.
        if(fastChargerDialog != null) {
            fastChargerDialog.dismiss();
        }
        if(dialog != null) {
            dialog.release();
        }

        if(handler != null) {
            handler.removeCallbacks(checkUsage);
        }
        super.onDestroy();
        EventHub.getInstance().unregister(this);

        // The seen-card kinds are reported once here, at the end of the activity's life.
        if (mShowAnalyseList.size() > 0) {
            StatsReporter.reportShownCards(mShowAnalyseList);
        }
        if (snowAnim != null) {
            snowAnim.cancel();
            snowAnim = null;
        }

    }

    /**
     * 按折叠比例切换头部详情与工具栏标题的显示
     *
     * @param percentage
     */

    private void handleAlphaOnTitle(float percentage) {
        // With the bounds 0 and 1 the fade spans the whole collapse: e.g. 0.25 gives header alpha
        // 0.75 with the toolbar title hidden, and only a full collapse (1.0) shows the title.
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS && percentage < PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            mTopContent.setAlpha(1.0f - percentage);
            mToolbarTitle.setVisibility(View.GONE);
        } else {
            mTopContent.setAlpha(0f);
            mToolbarTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 把不计广告卡的位置换算成列表下标
     */
    private int changeAdPosition(int position) {
        // Walks the list, counting down only on non-ad cards, and returns the index at which the
        // count reaches zero. E.g. for [card, ad, card, card] and position 2, the count reaches 0
        // after the third entry, so 3 is returned. Running out returns the list size (append);
        // zero or negative positions are returned unchanged.
        if (position > 0) {
            for (int m = 0; m < mCardData.size(); m++) {
                if (position <= 0) {
                    return m;
                }
                if (mCardData.get(m).getCardType() != BaseCardData.CardType.AdvertiseMent) {
                    position--;
                }

            }
            return mCardData.size();
        } else {
            return position;
        }
    }

    private void handleAdSlot(final String slotId, final int pos) {


        // Every slot asks for a 320 x 300 native ad with a transparent background and the selector
        // as its call-to-action background.
        AdRequest mRequest = new AdRequest.Builder(MyApp.getAppContext(), slotId)
                .setWidth(320)
                .setHeight(300)
                .setCtaBackground(R.drawable.progress_btn_selector)
                .setTransparent(true)
                .build();

        AdLoader.getInstance().loadAd(MyApp.getAppContext(), mRequest, new OnAdLoadListener() {
            @Override
            public void onLoad(IAd iAd) {

                // A null ad is logged and ignored, leaving the list as it is.
                if(iAd == null) {
                    ALog.d(TAG, 4, "Ad_" + slotId +" is null");
                    return;
                }

                if (mCardData != null) {
                    ALog.d(TAG, 4, "Ad_onLoadSuccess " + slotId + "  pos:" + pos);
                    AdCardData adCardData = CardFactory.adCard(iAd, slotId, BaseCardData.CardViewType.NORMAL);

                    // An older card from the same slot (placement compared case-insensitively) is
                    // removed first, so a reload replaces it and does not skew the index computed
                    // next.
                    for (int i = 0; i < mCardData.size(); i++) {
                        BaseCardData baseCardData = mCardData.get(i);
                        if (baseCardData.getCardType() == BaseCardData.CardType.AdvertiseMent) {
                            String placement = ((AdCardData) baseCardData).getPlacement();
                            if (slotId.equalsIgnoreCase(placement)) {
                                mCardData.remove(i);
                                break;
                            }
                        }
                    }
                    int size = mCardData.size();
                    // The target index is counted over non-ad cards, so it stays the same whatever
                    // order the slots load in.
                    int position = changeAdPosition(pos);
                    if (position >= size) {
                        mCardData.add(adCardData);
                    } else {
                        // An ad card already at the target index is overwritten; any other card is
                        // pushed down by the insert.
                        if (mCardData.get(position) instanceof AdCardData) {
                            mCardData.set(position, adCardData);
                            ALog.d(TAG, 4, "替换，广告位 " + slotId + "  " + position + "  " + pos);
                        } else {
                            mCardData.add(position, adCardData);
                            ALog.d(TAG, 4, "新增，广告位 " + slotId + "  " + position + "  " + pos);
                        }
                    }
                    ad_per_num++;
                    // The adapter is set on the RecyclerView again before the updated list is
                    // pushed.
                    mRecycler.setAdapter(mAdapter);
                    mAdapter.update(mCardData);
                }
            }

            @Override
            public void onLoadFailed(AdError adError) {
                ALog.d(TAG, 4, "Ad_onLoadFailed: " + adError.toString());
            }

            @Override
            public void onLoadInterstitialAd(WrapInterstitialAd interstitialAd) {
                ALog.d(TAG, 4, "Ad_onLoadInterstitialAd");

            }
        });
    }

    private void initNativeAd() {
        String position_tmp = null;
        // Reset per result, since the field is static and shared between instances.
        ad_per_num = 0;
        topLimit = AdManager.getInstance().getAdLimit();
        int pos_tmp = 1;
        if (type == AppEntity.ProcessType.SECURITY_SCAN) {
            position_tmp = AdManager.getInstance().getPositionInScan();
        } else {
            position_tmp = AdManager.getInstance().getPositionInElse();
        }
        String[] split = null;
        // The position string from AdManager is comma-separated, one entry per slot in the order
        // the slots are read below, e.g. "2,6,0,4".
        if (position_tmp != null) {
            split = position_tmp.split(",");
        }

        if (split != null) {
            for (String m : split) {
                ALog.d(TAG, 4, "tmp _ " + m);
            }
        }
        // Each slot loads only when AdManager allows it, and they load independently, so any
        // subset may appear.
        if(AdManager.getInstance().canShowAd("25001")) {
            ALog.d(TAG, 4, "Ad_25001 start to load");
            // Without a position string the defaults are 1, 5, 0 and 4 for the four slots; with
            // one, it needs at least as many entries as the highest slot that is allowed, since
            // entries are read by fixed index.
            pos_tmp = split != null ? StringUtil.valueOfInt(split[0], 1) : 1;
            handleAdSlot("25001", pos_tmp);
        }
        if(AdManager.getInstance().canShowAd("25002")) {
            ALog.d(TAG, 4, "Ad_25002 start to load");
            pos_tmp = split != null ? StringUtil.valueOfInt(split[1], 5) : 5;
            handleAdSlot("25002", pos_tmp);
        }

        if(AdManager.getInstance().canShowAd("25003")) {
            ALog.d(TAG, 4, "Ad_25003 start to load");
            pos_tmp = split != null ? StringUtil.valueOfInt(split[2], 0) : 0;
            handleAdSlot("25003", pos_tmp);
        }
        if(AdManager.getInstance().canShowAd("25004")) {
            ALog.d(TAG, 4, "Ad_25004 start to load");
            pos_tmp = split != null ? StringUtil.valueOfInt(split[3], 4) : 4;
            handleAdSlot("25004", pos_tmp);
        }
    }



    private void loadPromoteAd(String promoteType) {
    }

    private void getAnalyseEnumNum(List<Integer> visibleItemList) {
        // Each card is classified at most once through its analysed flag, and each kind enters
        // mShowAnalyseList at most once.
        LibConstants.AnalyseDealResultEnum analyseEnum = LibConstants.AnalyseDealResultEnum.NONE;
        for (int i = 0; i < visibleItemList.size(); i++) {
            int index = visibleItemList.get(i);
            // Visible positions past the end of the list are skipped, e.g. after a card removal
            // shrank it.
            if (index <= mCardData.size() - 1) {
                if (!mCardData.get(index).isAnalysed()) {
                    mCardData.get(index).setAnalysed(true);
                    BaseCardData.CardType baseType = mCardData.get(index).getCardType();
                    switch (baseType) {
                        case FuncitonCard:
                            analyseEnum = LibConstants.AnalyseDealResultEnum.FUNCTION_CARD;
                            break;
                        case Battery:
                            analyseEnum = LibConstants.AnalyseDealResultEnum.BATTERY_INFO;
                            break;
                        case FastCharger:
                            analyseEnum = LibConstants.AnalyseDealResultEnum.FAST_CHARGE;
                            break;
                        case CommonCard:
                            CommonCardData commonCardData = (CommonCardData) mCardData.get(index);
                            CommonCardData.CommonCardType cardType = commonCardData.getType();
                            if (cardType == CommonCardData.CommonCardType.FACEBOOK) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.FACEBOOK;
                                break;
                            }
                            if (cardType == CommonCardData.CommonCardType.POWWERSAVE) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.SUPO_BATTERY;
                                break;
                            }
                            if (cardType == CommonCardData.CommonCardType.COOLDOWN) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.SUPO_CLEAN;
                                break;
                            }
                            if (cardType == CommonCardData.CommonCardType.PHONEBOOSTER) {

                                break;
                            }

                            if (cardType == CommonCardData.CommonCardType.PROTECTION) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.APPLOCK_GUIDE;
                                break;
                            }
                            break;
                        case AppLock:
                            analyseEnum = LibConstants.AnalyseDealResultEnum.APPLOCK_MORE_APPS;
                            break;
                        case GeneralCard:
                            GeneralCardData generalCardData = (GeneralCardData) mCardData.get(index);
                            GeneralCardData.GeneralCardType generalType = generalCardData.getType();
                            if (generalType == GeneralCardData.GeneralCardType.BATTERY) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.BATTERY_INNER;
                                break;
                            }
                            if (generalType == GeneralCardData.GeneralCardType.CLEAN) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.CLEAN_INNER;
                                break;
                            }
                            if (generalType == GeneralCardData.GeneralCardType.PHONEBOOSTER) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.BOOST_INNER;
                                break;
                            }
                            if (generalType == GeneralCardData.GeneralCardType.SDSCAN) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.FILE_SCAN;
                                break;
                            }
                            if (generalType == GeneralCardData.GeneralCardType.CPUCOOLING) {
                                // A temperature of -1 counts as normal CPU; any other value counts
                                // as high.
                                if (((GeneralCardData) mCardData.get(index)).getTemperature() == -1) {
                                    analyseEnum = LibConstants.AnalyseDealResultEnum.CPU_NORMAL;
                                } else {
                                    analyseEnum = LibConstants.AnalyseDealResultEnum.CPU_HIGH;
                                }
                                break;
                            }
                            if (generalType == GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.NOTIFICATION_CLEANER;
                                break;
                            }
                            break;
                        case PagerCard:
                            PagerCardData pagerCardData = (PagerCardData) mCardData.get(index);
                            BaseCardData.CardType pagerType = pagerCardData.getSelectedType();
                            if (pagerType == BaseCardData.CardType.IgnoreCard) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.INGORE;
                                break;
                            }
                            if (pagerType == BaseCardData.CardType.ShareCard) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.SHARE;
                                break;
                            }

                            if (pagerType == BaseCardData.CardType.ScanSummerCard) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.PHONE_STATUE;
                                break;
                            }
                            if (pagerType == BaseCardData.CardType.ScanWeekCard) {
                                analyseEnum = LibConstants.AnalyseDealResultEnum.SUMMARISE;
                                break;
                            }
                        case AdvertiseMent://广告卡
                            break;
                    }
                    // NONE is never recorded.
                    if (!mShowAnalyseList.contains(analyseEnum) && analyseEnum != LibConstants.AnalyseDealResultEnum.NONE) {
                        mShowAnalyseList.add(analyseEnum);
                    }
                }
            }
        }
    }

    public void onEventMainThread(Placeholders.TextSlot event) {
        // TextSlot events from EventHub hide the header; the null check covers an event arriving
        // before initHeadView has bound it.
        if (mRoot != null)
            mRoot.setVisibility(View.INVISIBLE);
    }

    /**
     * Index of the card removeItemCard found, read later by its delayed runnable.
     */
    int position = -1;
    //*************************************快充卡片***************************************************
    private boolean isFastChargerCardShow = false;

    private void initFastChargerCard(boolean early) {
        if(isFastChargerCardShow) {
            return;
        }
        // Needs the fast charge guide enabled in config and the charger locker off.
        if(ConfigProvider.getConfig(this).fastcharge_guid_open && !ChargerSdk.isLockerEnabled()) {
            // The early call adds the card when the charger setting is off, the late call when it
            // is on; e.g. with it on, the early call adds nothing and the card lands after the
            // general cards.
            if(AppUtils.getChargerState() == SettingsStore2.ToggleState.STATE_OFF && early) {
                mCardData.add(CardFactory.emptyCard());
                isFastChargerCardShow = true;
            }else if(AppUtils.getChargerState() == SettingsStore2.ToggleState.STATE_ON && !early) {
                mCardData.add(CardFactory.emptyCard());
                isFastChargerCardShow = true;
            }
        }
    }

    FastChargerDialog fastChargerDialog;
    private void initFastChargeDialog() {
        // Built once and reused, and shown only when AppUtils allows it.
        if (fastChargerDialog == null) {
            fastChargerDialog = new FastChargerDialog(this);
        }
        if (AppUtils.canShowFastChargeDialog(this)) {
            fastChargerDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = fastChargerDialog.getWindow().getAttributes();
            // After show, the dialog window is widened to the full display width.
            params.width = display.getWidth();
            fastChargerDialog.getWindow().setAttributes(params);
            fastChargerDialog.setOnCardRemoveListener(new FastChargerDialog.OnCardRemoveListener() {
                @Override
                public void onRemoveCard() {
                    removeItemCard();
                }
            });
            StatsReporter.reportFastChargeDialogShow("0");
        }
    }

    /**
     * 按垃圾大小、CPU温度和上次降温时间排列功能卡，并去掉与当前功能相同的卡片
     */
    private void initGeneralCard(GeneralCardData.GeneralCardType type) {
        // coolNeed turns false below 50 in Celsius or below 122 otherwise, the same threshold in
        // both units.
        boolean coolNeed = true;
        List<BaseCardData> items = new ArrayList<>();
        int temperature = ScanManager.getInstance().getDisplayTemperature();
        long cacheSize = AppConfig.getInstance().getJunkSize();
        if (ScanManager.getInstance().getTemperatureUnit().equals("°C")) {
            if (temperature < 50) {
                coolNeed = false;
            }
        } else if (temperature < 122) {
            coolNeed = false;
        }
        // 垃圾超过800MB
        if (cacheSize > 838860800L) {
            // Reached when the junk exceeds 838860800 bytes, which is 800 * 1024 * 1024; the junk
            // card then leads.
            items.add(CardFactory.junkCard(this, cacheSize));
            // The over-temperature card is used only when the last cooling was more than 300000 ms
            // (5 minutes) ago and the temperature needs it; otherwise the plain cooling card is
            // used.
            if (System.currentTimeMillis() - SettingsStore2.getInstance().getLong("CPU_COOLER_LAST_TIME", Long.valueOf(0L)) > 5 * 60 * 1000 && coolNeed) {
                items.add(CardFactory.cpuOverCard(this, temperature));
                items.add(CardFactory.batteryCard(this));
                items.add(CardFactory.boosterCard(this));
                items.add(CardFactory.scanCard(this));
            } else {
                items.add(CardFactory.cpuCoolingCard(this));
                items.add(CardFactory.batteryCard(this));
                items.add(CardFactory.boosterCard(this));
                items.add(CardFactory.scanCard(this));
            }
        } else if (System.currentTimeMillis() - SettingsStore2.getInstance().getLong("CPU_COOLER_LAST_TIME", Long.valueOf(0L)) > 5 * 60 * 1000 && coolNeed) {
            // With less junk but a needed cooling, the over-temperature card leads.
            items.add(CardFactory.cpuOverCard(this, temperature));
            items.add(CardFactory.junkCard(this, cacheSize));
            items.add(CardFactory.batteryCard(this));
            items.add(CardFactory.boosterCard(this));
            items.add(CardFactory.scanCard(this));
        } else {
            // With neither condition, junk and battery come before the plain cooling card.
            items.add(CardFactory.junkCard(this, cacheSize));
            items.add(CardFactory.batteryCard(this));
            items.add(CardFactory.cpuCoolingCard(this));
            items.add(CardFactory.boosterCard(this));
            items.add(CardFactory.scanCard(this));
        }
        // Removes the first card whose type matches the current feature, so the screen does not
        // offer the feature just run; every item here must be a GeneralCardData for the cast to
        // hold.
        for (int i = 0; i < items.size(); i++) {
            if (((GeneralCardData) items.get(i)).getType().ordinal() == type.ordinal()) {
                items.remove(i);
                break;
            }
        }
        // The remaining cards go in as separate list entries, one position each.
        mCardData.addAll(items);
    }

    ScanTransferDialog dialog;
    private void initScanTransferDialog(AppEntity.ProcessType type, String content) {
        // The dialog field keeps the latest dialog, which onDestroy releases.
        if (!isFinished) {
            dialog = new ScanTransferDialog(this, type, content);
            // Dismissing the dialog starts the header slide-in, which is how most result types
            // reveal the header.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    initAnimation();
                }
            });
            dialog.show();
        }
    }
    //******************************************************************************************

    //***********************************applock 动态位置效能页***********************************
    private void initAppLockOneCard(boolean early) {
    }
    //**************************************************************************************

    //***************************************通知栏清理卡*****************************************
    private boolean isNotificationCleanerCardShow = false;
    private void initNotificationCleanerCard(boolean show) {
        // Added only when the SDK is usable, not yet open, the flag is clear and AppUtils allows
        // the card.
        if(NotiAggregate.canUseSDK(this) && !NotiAggregate.isOpen(this) && !isNotificationCleanerCardShow) {
            if(AppUtils.canShowNotificationCleanerCard(this)) {
                mCardData.add(CardFactory.notificationCard(this));
            }
        }
    }

    private boolean canUseNotificationCleanerSDK() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }else{
            return false;
        }
    }

    //***********************************applock 卡片***********************************
    private void initAppLockTwoCard() {
        if (!PreferenceManager.getInstance().isLockEnabled())
            return;

        if (!AppUtils.canShowAppLockCard(ResultSafetyActivity.this)) {
            return;
        }

        List applockTwoApps = new ArrayList<>();
        List allInstallApps = AppLockManager.getInstance().getInstalledApps();
        if (allInstallApps != null && allInstallApps.size() > 0) {
            Collections.sort(allInstallApps, new AppSortComparator(true));
        }

        if (allInstallApps == null || allInstallApps.size() < 3) {
            return;
        }
        for (int i = 0; i < allInstallApps.size(); i++) {
            if (i < 5) {
                applockTwoApps.add(allInstallApps.get(i));
            }
        }
        mCardData.add(CardFactory.appListCard(this, applockTwoApps));
    }

    //**************************************************************************************

    private void removeItemCard() {
        // The loop keeps the last fast charger index, and the card there is removed. With none
        // left the index is -1 and nothing is removed.
        position = -1;
        for(int w = 0; w < mCardData.size(); w++) {
            if(mCardData.get(w).getCardType() == BaseCardData.CardType.FastCharger) {
                position = w;
            }

        }
        if(position != -1) {
            // Removal waits 250 ms, and the runnable reads the position field when it runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The adapter is set on the RecyclerView again before the removal is notified
                    // and the list pushed.
                    mCardData.remove(position);
                    mRecycler.setAdapter(mAdapter);
                    mAdapter.notifyItemRemoved(position);
                    mAdapter.update(mCardData);
                }
            }, 250);
        }
    }

    private void jumpToUsageSetting() {
        AppUtils.openUsageAccessSettings(this, getResources().getString(R.string.dialog_usage_guide_content),
                handler, checkUsage, 12345);
    }

    /**
     * Polls every 500 ms while usage access is supported and not yet granted; removing its own
     * callbacks first keeps only one post queued.
     */
    Runnable checkUsage = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(checkUsage);
            if (AppUtils.isUsageAccessSupported(ResultSafetyActivity.this)) {
                if (!AppUtils.hasUsageAccess(ResultSafetyActivity.this)) {
                    handler.postDelayed(checkUsage, 500);
                }
            }
        }
    };

    /**
     * Shared with the adapter in initResultView; a finished flip removes the fast charger card.
     */
    SmartChargerCard.FlipListener mCardCallback = new SmartChargerCard.FlipListener() {

        @Override
        public void onFlipEnd() {
            removeItemCard();
        }
    };

    OptimizeCard.OptimizeListener mGeneralCallback = new OptimizeCard.OptimizeListener() {
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the usage-access request with code 12345 stops the polling.
        if (requestCode == 12345) {
            handler.removeCallbacks(checkUsage);
        }
    }
}
