/*
 * Turns the finished scan held by ScanManager into a list of result cards and lets the user
 * resolve them. initData picks a starting level: a security scan uses the level ScanManager
 * stored, and other scans derive it from the virus and risk maps. It then fills mDatas with typed
 * DataItem cards in severity order. A SAFETY level skips the list and goes straight to
 * ResultSafetyActivity. Cards are resolved one at a time through the adapter's listeners, child
 * screens, dialogs and onActivityResult, or by the one-key walk. In the walk, oneKeyProcess
 * handles the card at processPosition and startExitAnimation removes it and posts PROCESS_ISSUES,
 * so the next card is handled at the same index. After each removal the header is recomputed from
 * the first remaining card, and an empty list ends in processFinished; the handler, mDatas,
 * processPosition, isSingleDelete and progress are shared by all these paths.
 */
package app.result;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;
import com.ixvidex.doctor.utils.anim.SlideInLeftAnimator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.supo.applock.activity.AppLockerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.norlevio.browserlibrary.LibConstants;

import app.card.EventHub;
import app.card.DeepScanStats;
import app.card.StatsReporter2;
import app.card.Placeholders.BannerSlot;
import app.card.Placeholders.TextSlot;
import app.card.SettingsStore2;
import app.card.ScanTransferDialog;
import app.card.VisibleItemHelper;
import app.card.AppUtils;
import app.card.UsageDialog;
import app.card.AppUtils2;
import app.card.FileHashes;

import app.scan.model.AppInfo2;
import app.scan.model.DataItem;
import app.scan.model.CloudScanModels;

import app.dialog.ConfirmDialog;

/**
 * Shows the scan result and lets the user fix the found problems one by one or all at once.
 */
public class ScanResultActivity extends IntentSourceActivity implements View.OnClickListener{

    /**
     * Bounds on the app bar collapse fraction used by handleAlphaOnTitle: from 0 up to but not
     * including 1 the top content fades, and at 1 (fully collapsed) the toolbar title takes over.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.0F;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 1.0F;

    private RelativeLayout mBack, mWhiteList;
    private Toolbar mToolbar;
    private ViewGroup mRoot;
    private TextView mToolbarTitle, mResultState, mProblemNum;
    private ImageView mBg;
    private AppBarLayout mAppBar;
    private LinearLayout mTopContent;
    private CoordinatorLayout mCoordinator;
    /**
     * Both hold color resource ids, not resolved colors; mStartColor tracks the current header
     * background so startBackgroundAnimator can fade from it and skip the fade when the id does
     * not change.
     */
    private int mStartColor, mEndColor;
    private ScanResultAdapter mAdapter;
    private RecyclerView mRecycler;
    private Button mProcess;
    /**
     * Junk size read from ScanManager at load time; the START_PROGRESS loop shrinks it step by
     * step to animate the GARBAGE card's figure toward zero.
     */
    private long currentGarbage;
    /**
     * Time of the last accepted item click, used to drop clicks that come within 1000 ms of it.
     */
    private long lastClickTime;

    /**
     * Request codes for child screens and handler message codes share one set of values, and each
     * must stay distinct within its own switch. For PRIVACY, BROWSING, SEARCH and VULNERABILITY,
     * onActivityResult treats a result code equal to the request code as done, so those screens
     * must return that same number.
     */
    private final int INIT_ANIMATION = 0, CLEAR_MEMORY = 11, CLIPBOARD_PRIVACY = 22, BROWSING = 33, SEARCH = 44, PRIVACY = 55, UNINSTALLAPP = 66, PROCESS_ISSUES = 100,
            START_PROGRESS = 200, START_PROGRESS_TWO = 250, OPEN_USAGE = 77, APPLOCK_ONE = 88, APPLOCK_TWO = 99, VULNERABILITY = 111;
    /**
     * Tick counter shared by both progress loops, stepped by 10 from 0 and reset to 0 once it
     * passes 100 so the next loop starts empty.
     */
    private int progress;
    /**
     * Level the screen opened with; it is not changed afterwards and decides which header
     * transitions changeTopDataInOnekeyProcess and changeTopDataInSingleProcess allow.
     */
    private CloudScanModels.SecurityLevel startLevel;
    /**
     * Cards in display order, handed to ScanResultAdapter in initResultView; each removal in this
     * class is followed by notifyItemRemoved at the same index and a notifyDataSetChanged.
     */
    private List<DataItem> mDatas = new ArrayList<>();
    private ScanTransferDialog safeDialog;
    /**
     * True when a card is handled from its own buttons rather than the one-key walk; the shared
     * result paths (the uninstall result and handleUsageItem) read it to either remove just that
     * card or call startExitAnimation and continue the walk.
     */
    private boolean isSingleDelete = false;
    /**
     * Index in mDatas of the card being processed; the one-key walk stays at the same index
     * because each removal shifts the next card into it, and a cancelled uninstall moves it
     * forward by one to skip that card.
     */
    private int processPosition = 0;
    private int problemNum;
    /**
     * Starts true and becomes false when addEmptyCardDatas adds the PERMISSION placeholder; the
     * count methods then subtract one more card so that placeholder is not counted as a problem.
     */
    private boolean isHaveRiskApp = true;
    /**
     * Scan kind from the launching intent; SECURITY_SCAN enables the extra cards, the saved level
     * and the locker state, while any other kind gets only virus and privacy cards plus
     * placeholders.
     */
    private AppEntity.ProcessType processType;
    private ScanManager mScanManager;
    private RelativeLayout mRlBtn;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * Builds views and data in a fixed order: initData reads views found by initHeadView and, for
     * a SAFETY level, has already finished the activity, so the list, animation, listeners and the
     * shown report are set up only for the other levels.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan_result);
        initHeadView();
        initData();
        if (startLevel != CloudScanModels.SecurityLevel.SAFETY) {
            initHeadViewDatas();
            initResultView();
            initAnimation();
            initListener();
            StatsReporter2.reportResultShown();
        }
    }

    /**
     * Opens ResultSafetyActivity with no transition animation and closes this screen. The TextSlot
     * event is posted first; safety is true only when the scan opened already safe, and the
     * process type and source travel along as extras.
     */
    private void gotoDealResultPage(boolean safety) {
        TextSlot slot = new TextSlot();
        EventHub.getInstance().post(slot);
        Intent intent = new Intent(ScanResultActivity.this, ResultSafetyActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);
        if(safety){
            intent.putExtra("scanState", "safe");
        }
        intent.putExtra(Constant.PrefKeys.keyProcessType,processType);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Chooses startLevel and fills mDatas. The keyProcessType extra is required: without it
     * processType is null and the first equals call throws. A security scan writes the chosen
     * level back to ScanManager at the end.
     */
    private void initData() {
        processType = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.PrefKeys.keyProcessType);
        mScanManager = ScanManager.getInstance();

        if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN)){
            startLevel = mScanManager.getSecurityLevel();
        }else{
            startLevel = checkDeepSecurityLevel(); 
        }
        // Cards are appended most severe first (danger, then risk, then junk, then placeholders)
        // because updateCurrentSecurityLevel later judges the whole list by its first card.
        switch (startLevel) {
            case DANGER: {
                addDangerDatas();
                addEmptyCardDatas();
                break;
            }
            case OPTIMIZABLE: {
                // Only a security scan shows the junk card here; another scan at this level gets
                // only the placeholders.
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                    addOptimizableDatas();
                }
                addEmptyCardDatas();
                break;
            }
            // Nothing to fix: paint the root blue, hide the list area and button, and hand over to
            // the safe result page.
            case SAFETY: {
                mRoot.setBackgroundColor(getResources().getColor(R.color.blue_main));
                mCoordinator.setVisibility(View.GONE);
                mRlBtn.setVisibility(View.GONE);
                gotoDealResultPage(true);
                finish();
                break;
            }
            case RISK: {
                addRiskDatas();
                addEmptyCardDatas();
                break;
            }
            default:
                break;
        }
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            mScanManager.saveSecurityLevel(startLevel);
        }
    }

    /**
     * Danger cards in this order: for a security scan, the usage and real-time protection prompts
     * first. Then one TROJAN card (security scan) or TROJAN_FILE card (other scans) per virus map
     * entry. Then the vulnerability card for a security scan, and last every risk and junk card
     * through addRiskDatas.
     */
    private void addDangerDatas() {
        if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN)){
            if (mScanManager.isUsageWarningShown()) {
                addDatas("USEAGE", null);
            }
            if (!SettingsStore2.getInstance().isRealTimeProtection()) {
                addDatas("PROTECTION", null);
            }
        }

        if (mScanManager.hasVirus()) {
            Map<String, AppInfo2> map = mScanManager.getVirusMap();
            for (String packageName : map.keySet()) {
                AppInfo2 appInfo = map.get(packageName);
                if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN)){
                    addDatas("TROJAN", appInfo);
                }else{
                    addDatas("TROJAN_FILE", appInfo);
                }
            }
        }

        if (mScanManager.hasDangerCard()) {
            if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN)){
                addDatas("VULNERABILITY", null);
            }
        }
        addRiskDatas();
    }

    /**
     * Adds the PRIVACY card when the risk map has entries, for any scan; a security scan also gets
     * browsing, search and clipboard cards, each carrying its items, and then the junk card.
     */
    private void addRiskDatas() {
        if (mScanManager.hasRisk()) {
            addDatas("PRIVACY", mScanManager.getRiskMap());
        }

        if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN)){
            if (mScanManager.hasCardItems()) {
                addDatas("BROWSING", mScanManager.getCardItems());
            }

            if (mScanManager.hasSiItems()) {
                addDatas("SEARCH", mScanManager.getSiItems());
            }

            if (mScanManager.hasClipboardText()) {
                addDatas("CLIPBOARD", mScanManager.readClipboard());
            }
            addOptimizableDatas();
        }
    }

    /**
     * Adds the GARBAGE card carrying the junk size and seeds currentGarbage with the same size for
     * the clean animation.
     */
    private void addOptimizableDatas() {
        if (mScanManager.hasJunk()) {
            addDatas("GARBAGE", mScanManager.getJunkSize());
            currentGarbage = mScanManager.getJunkSize();
        }
    }

    /**
     * Placeholder cards placed after the real problems. VIRUS appears for every level but DANGER,
     * and PERMISSION only when no risky app was found, which also clears isHaveRiskApp so header
     * counts leave it out.
     */
    private void addEmptyCardDatas() {
        if (startLevel != CloudScanModels.SecurityLevel.DANGER) {
            addDatas("VIRUS", null);
        }

        if (!mScanManager.hasRisk()) {
            isHaveRiskApp = false;
            addDatas("PERMISSION", null);
        }
    }

    /**
     * Wraps one card: type is one of the fixed strings the rest of the class compares against, and
     * obj is the payload from ScanManager or null; TROJAN and TROJAN_FILE payloads are cast back
     * to AppInfo2 later.
     */
    private void addDatas(String type, Object obj) {
        DataItem item = new DataItem();
        item.setType(type);
        item.setObject(obj);
        mDatas.add(item);
    }

    private void initHeadView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRoot = (ViewGroup) findViewById(R.id.root);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mToolbarTitle = (TextView) findViewById(R.id.toobar_title);
        mBack = (RelativeLayout) findViewById(R.id.rl_back);
        mWhiteList = (RelativeLayout) findViewById(R.id.rl_white_list);
        mResultState = (TextView) findViewById(R.id.tv_result_state);
        mProblemNum = (TextView) findViewById(R.id.tv_result_problems);
        mBg = (ImageView) findViewById(R.id.im_background);
        mTopContent = (LinearLayout) findViewById(R.id.ll_top_content);
        mCoordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        mRlBtn = (RelativeLayout) findViewById(R.id.rl_btn);
        initTitleColor();
    }

    /**
     * Paints the result state text with a vertical gradient between two theme colors spanning one
     * text-size height, mirrored beyond it so taller text repeats the fade.
     */
    private void initTitleColor() {
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, mResultState.getPaint().getTextSize(),
                getResources().getColor(R.color.result_title_start), getResources().getColor(R.color.result_title_end), Shader.TileMode.MIRROR);
        mResultState.getPaint().setShader(linearGradient);
    }

    /**
     * Sets the header for the starting level. The count leaves out placeholder cards: at DANGER no
     * VIRUS card exists, so only PERMISSION (when present) is subtracted, while at RISK the VIRUS
     * card is there as well.
     */
    private void initHeadViewDatas() {
        switch (startLevel) {
            case DANGER: {
                // Example: PROTECTION, two TROJAN cards and PERMISSION give size 4 with
                // isHaveRiskApp false, so 3 problems.
                if (isHaveRiskApp) {
                    problemNum = mDatas.size();
                } else {
                    problemNum = mDatas.size() - 1;
                }
                addHeadViewDatas(getStrings(R.string.result_state_danger), getStrings(R.string.result_state_danger), problemNum, false);
                addHeadViewBackground(R.color.red_main);
                mRoot.setBackgroundColor(getResources().getColor(R.color.red_main));
                mAppBar.setBackgroundColor(getResources().getColor(R.color.red_main));
                break;
            }
            case OPTIMIZABLE: {
                addHeadViewDatas(getStrings(R.string.result_state_optimizable), getStrings(R.string.result_state_optimizable),
                        0, true);
                addHeadViewBackground(R.color.blue_main);
                mRoot.setBackgroundColor(getResources().getColor(R.color.blue_main));
                mAppBar.setBackgroundColor(getResources().getColor(R.color.blue_main));
                problemNum = 1;
                break;
            }
            case RISK: {
                // Example: PRIVACY, SEARCH and the VIRUS placeholder give size 3, so 2 problems;
                // with no risky app, SEARCH, VIRUS and PERMISSION give 3 - 2 = 1.
                if (isHaveRiskApp) {
                    problemNum = mDatas.size() - 1;
                } else {
                    problemNum = mDatas.size() - 2;
                }
                addHeadViewDatas(getStrings(R.string.result_state_risk), getStrings(R.string.result_state_risk),
                        problemNum, false);
                addHeadViewBackground(R.color.yellow_main);
                mRoot.setBackgroundColor(getResources().getColor(R.color.yellow_main));
                mAppBar.setBackgroundColor(getResources().getColor(R.color.yellow_main));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes the header title, state and count. An optimizable result or zero problems hides the
     * count line; for a security scan the shown count (0 when hidden) is also stored as the locker
     * state in ScanManager.
     */
    private void addHeadViewDatas(String title, String state, int problems, boolean isOptimizable) {
        mToolbarTitle.setText(title);
        mResultState.setText(state);
        if (isOptimizable || problems == 0) {
            mProblemNum.setVisibility(View.GONE);
            if (processType == AppEntity.ProcessType.SECURITY_SCAN)
                mScanManager.setLockerState(0);
        } else {
            mProblemNum.setText(problems + " " + (getStrings(R.string.result_top_problems_num)));
            if (processType == AppEntity.ProcessType.SECURITY_SCAN)
                mScanManager.setLockerState(problems);
        }
    }

    /**
     * Both colors get the same resource id, so the first later call to startBackgroundAnimator
     * fades from this header color.
     */
    private void addHeadViewBackground(int color) {
        mStartColor = color;
        mEndColor = color;
    }

    /**
     * Binds mDatas to the adapter with a slide-in item animator; when scrolling stops, the card
     * types at the visible positions are recorded for the shown-items report sent in onDestroy.
     */
    private void initResultView() {
        mRecycler = (RecyclerView) findViewById(R.id.result_desc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new ScanResultAdapter(this, mDatas, processType);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setItemAnimator(new SlideInLeftAnimator());
        mRecycler.setAdapter(mAdapter);
        mProcess = (Button) findViewById(R.id.btn_process);
        mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getAnalyseEnumNum(VisibleItemHelper.getVisiblePositions(ScanResultActivity.this, mRecycler));
                }
            }
        });
    }

    /**
     * Wires clicks, the header fade and the adapter's item and process listeners; it must run
     * after initResultView, which creates mProcess and mAdapter.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mWhiteList.setOnClickListener(this);
        mProcess.setOnClickListener(this);

        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int scrollRange = appBarLayout.getTotalScrollRange();
                // Fraction collapsed: verticalOffset runs from 0 down to minus the scroll range,
                // so an offset of -150 in a range of 300 gives 0.5.
                final float percentage = (Math.abs(verticalOffset)) / (float) scrollRange;
                handleAlphaOnTitle(percentage);
            }
        });

        mAdapter.setOnItemClickListener(new ScanResultAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, String type) {
                // Clicks within 1000 ms of the last accepted one are ignored, so a quick double
                // tap cannot open two child screens.
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    // Detail screens are opened for result; onActivityResult removes the card only
                    // when the screen returns its own request code.
                    if (type.equals("PRIVACY")) {
                        Intent intent = new Intent(ScanResultActivity.this, PrivacyAppActivity.class);
                        intent.putExtra(Constant.PrefKeys.keyProcessType, processType);
                        startActivityForResult(intent, PRIVACY);
                        StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.PERMISSION);
                    } else if (type.equals("BROWSING")) {
                        Intent intent = new Intent(ScanResultActivity.this, BrowsingHistoryActivity.class);
                        startActivityForResult(intent, BROWSING);
                        StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.BROWSING);
                    } else if (type.equals("SEARCH")) {
                        Intent intent = new Intent(ScanResultActivity.this, SearchActivity.class);
                        startActivityForResult(intent, SEARCH);
                        StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.SEARCH);
                    } else if (type.equals("CLIPBOARD")) {
                        // The clipboard and junk cards ask for confirmation first, and confirming
                        // removes the card through processSingleProblem; the clipboard prompt is
                        // marked as ignored in ScanManager whether or not the user confirms.
                        handleDialogData(CLIPBOARD_PRIVACY, type);
                        mScanManager.ignoreClipboardPrompt();
                        StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.CLIP);
                    } else if (type.equals("GARBAGE")) {
                        handleDialogData(CLEAR_MEMORY, type);
                        StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.JUNK);
                    }
                }
            }
        });
        mAdapter.setOnProcessDangerListener(new ScanResultAdapter.ProcessListener() {
            @Override
            public void onProcess(String type, int dangerPosition) {
                // Real-time protection is marked done at once and its card removed after a short
                // delay.
                if ("PROTECTION".equalsIgnoreCase(type)) {
                    ScanManager.getInstance().markCheckDone();
                    processSingleProblem(type);
                    StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.REAL_TIME_PROTECTION);
                } else if ("TROJAN".equalsIgnoreCase(type)) {
                    // Remembers the card's index so the UNINSTALLAPP result can find it; the
                    // system uninstall prompt opens only if the package is still installed.
                    isSingleDelete = true;
                    if (dangerPosition < mDatas.size()) {
                        processPosition = dangerPosition;
                        AppInfo2 object = (AppInfo2) mDatas.get(dangerPosition).getObject();
                        if (object != null) {
                            if (AppUtils2.isInstalled(ScanResultActivity.this, object.getPackageName())) {
                                uninstallApp(object.getPackageName());
                                List<String> pkgs = new ArrayList<>();
                                pkgs.add(object.getPackageName());
                                StatsReporter2.reportVirusAction("0", "0", pkgs);
                            }
                        }
                    }
                } else if (type.equalsIgnoreCase("TROJAN_FILE")) {
                    // A file threat is deleted through ScanManager right away and its card removed
                    // by handleSingleTrojan without waiting for any result.
                    isSingleDelete = true;
                    if (dangerPosition < mDatas.size()) {
                        processPosition = dangerPosition;
                        AppInfo2 object = (AppInfo2) mDatas.get(dangerPosition).getObject();
                        if(object==null){
                            return;
                        }
                        List<String> pkgs = new ArrayList<>();
                        pkgs.add(object.getPackageName());
                        StatsReporter2.reportVirusAction("0", "2", pkgs);
                        mScanManager.deleteVirusApp(object);
                    }
                    handleSingleTrojan(dangerPosition);
                } else if (type.equals("USEAGE")) {
                    // Opens usage-access settings; the OPEN_USAGE result path in handleUsageItem
                    // records the outcome and, because isSingleDelete is set, removes only this
                    // card.
                    isSingleDelete = true;
                    jumpToUsageSetting(OPEN_USAGE);
                    StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.USAGE);
                    StatsReporter2.reportUsageJump("3");
                } else if (type.equals("APPLOCK_ONE")) {
                    // App lock card: flags the click and the lock special scan, then opens the
                    // locker; any return from it removes the card.
                    SettingsStore2.getInstance().setAppLockClickState(true);
                    mScanManager.markSpecialScan(ScanManager.SpecialScanType.LOCK_STATE, true);
                    Intent intent = new Intent(ScanResultActivity.this, AppLockerActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.fromScanResult);
                    startActivityForResult(intent, APPLOCK_ONE);
                    StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.APP_LOCK_GUIDE);
                } else if (type.equals("APPLOCK_TWO")) {
                    // Same route as the usage card but with the APPLOCK_TWO code, so
                    // handleUsageItem records the locker usage flag instead.
                    isSingleDelete = true;
                    mScanManager.markSpecialScan(ScanManager.SpecialScanType.LOCKER_USAGE_STATE, true);
                    jumpToUsageSetting(APPLOCK_TWO);
                    StatsReporter2.reportUsageJump("3");
                    StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.APP_LOCK_USAGE);
                } else if (type.equals("VULNERABILITY")) {
                    // The vulnerability card is removed only when the detail screen returns
                    // VULNERABILITY as its result code.
                    Intent intent = new Intent(ScanResultActivity.this, VulnerabilityDetailActivity.class);
                    startActivityForResult(intent, VULNERABILITY);
                    StatsReporter2.reportItemClick(LibConstants.AnalyseScanResultEnum.VULNERABILITY);
                }
            }

            // Ignoring keeps the finding but drops its card: a trojan is stored as ignored under
            // the TROJAN type and removed at once, while the usage and locker usage cards clear
            // their special-scan flag before removal.
            @Override
            public void onIgnore(String type, int dangerPosition) {
                try {
                    if ("TROJAN".equals(type)) {
                        if (dangerPosition < mDatas.size()) {
                            AppInfo2 object = (AppInfo2) mDatas.get(dangerPosition).getObject();
                            if (object != null) {
                                object.setType(AvlConstants.ScanModes.TROJAN_TYPE);
                                mScanManager.ignoreVirusApp(object);
                                List<String> pkgs = new ArrayList<>();
                                pkgs.add(object.getPackageName());
                                StatsReporter2.reportVirusAction("0", "1", pkgs);
                                handleSingleTrojan(dangerPosition);
                            }
                        }
                    } else if ("USEAGE".equals(type)) {
                        mScanManager.markSpecialScan(ScanManager.SpecialScanType.USAGE_PERMISSION_GUID, false);
                        processSingleProblem(type);
                    } else if ("APPLOCK_TWO".equals(type)) {
                        mScanManager.markSpecialScan(ScanManager.SpecialScanType.LOCKER_USAGE_STATE, false);
                        processSingleProblem(type);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void onScanLevelChange(CloudScanModels.SecurityLevel oldLevel, CloudScanModels.SecurityLevel newLevel) {
    }

    /**
     * Starts the system uninstall prompt; the outcome is judged in onActivityResult by checking
     * whether the package is still installed, not by the result code.
     */
    private void uninstallApp(String packageName) {
        Uri packageURI = Uri.parse("package:"+packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, UNINSTALLAPP);
    }

    /**
     * Shows a confirm dialog built with the request code (CLEAR_MEMORY or CLIPBOARD_PRIVACY); only
     * confirming removes the card of the given type.
     */
    private void handleDialogData(final int request, final String type) {
        ConfirmDialog confirmDialog = new ConfirmDialog(ScanResultActivity.this, request);
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                processSingleProblem(type);
            }
        });
        confirmDialog.show();
    }

    /**
     * Runs the entry animation and the one-key walk's timed steps on the activity's thread;
     * onDestroy clears all of its messages and callbacks so no step runs after the activity is
     * gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_ANIMATION: {
                    // Entry animation: the app bar rises from 1.4 of its own height below over 500
                    // ms and the list from 1.5 over 700 ms; the toolbar is shown when the bar
                    // lands, and the bottom button slides in over 100 ms once the list lands.
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0);
                    TranslateAnimation topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0);
                    final TranslateAnimation btnAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0);
                    topAnimation.setDuration(500);
                    animation.setDuration(700);
                    btnAnim.setDuration(100);

                    topAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mRecycler.scrollToPosition(0);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mRlBtn.setVisibility(View.VISIBLE);
                            mRlBtn.startAnimation(btnAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mAppBar.startAnimation(topAnimation);
                    mRecycler.startAnimation(animation);
                    break;
                }
                // Posted by startExitAnimation 250 ms after each removal, to handle whatever card
                // now sits at processPosition.
                case PROCESS_ISSUES: {
                    if (mDatas.size() >= 0) {
                        oneKeyProcess();
                    }
                    break;
                }
                // Clean animation for the browsing, search and junk cards: every 30 ms the card's
                // bar is set to progress and progress rises by 10. Going from 0 to 100 therefore
                // takes 11 ticks before the card is removed and the walk continues. The chain goes
                // on only while the holder at processPosition is an OtherViewHolder.
                case START_PROGRESS: {
                    RecyclerView.ViewHolder viewHolder = mRecycler.findViewHolderForAdapterPosition(processPosition);
                    if (viewHolder instanceof ScanResultAdapter.OtherViewHolder) {
                        ScanResultAdapter.OtherViewHolder holder = (ScanResultAdapter.OtherViewHolder) viewHolder;
                        holder.mProgressClean.setProgress(progress);
                        if (mDatas.get(processPosition).getType().equals("GARBAGE")) {
                            // Shrinks the shown junk size each tick by the current fraction,
                            // compounding: 1000 becomes 900 at progress 10, 720 at 20, 504 at 30,
                            // and 0 at 100.
                            currentGarbage = (long) (currentGarbage * (1 - ((float) progress / 100)));
                            holder.mItemNum.setText(AppUtils.formatSize(currentGarbage));
                        }
                        progress = progress + 10;
                        if (progress > 100) {
                            progress = 0;
                            startExitAnimation();
                        } else {
                            handler.sendEmptyMessageDelayed(START_PROGRESS, 30);
                        }
                    }
                    break;
                }
                // The same 30 ms, 10-step loop for the vulnerability card, driving the progress
                // bar in its HeadViewHolder.
                case START_PROGRESS_TWO: {
                    RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(processPosition);
                    if (holder instanceof ScanResultAdapter.HeadViewHolder) {
                        final ScanResultAdapter.HeadViewHolder headHolder = (ScanResultAdapter.HeadViewHolder) holder;
                        headHolder.mProgress.setProgress(progress);
                        progress = progress + 10;
                        if (progress > 100) {
                            progress = 0;
                            startExitAnimation();
                        } else {
                            handler.sendEmptyMessageDelayed(START_PROGRESS_TWO, 30);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Hides the toolbar and button until the entry animation reveals them.
     */
    private void initAnimation() {
        mToolbar.setVisibility(View.INVISIBLE);
        mRlBtn.setVisibility(View.INVISIBLE);
        if (startLevel != CloudScanModels.SecurityLevel.SAFETY) {
            handler.sendEmptyMessage(INIT_ANIMATION);
        }
    }

    private void updateGarbageUI() {
        int position = getPrivacyItemPosition();
        if (position != -1) {
            RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(getPrivacyItemPosition());
            if (holder instanceof ScanResultAdapter.PrivacyViewHolder) {
                ScanResultAdapter.PrivacyViewHolder privacyViewHolder = (ScanResultAdapter.PrivacyViewHolder) holder;
                int num = mScanManager.getRiskMap().size();
                privacyViewHolder.mItemNum.setText(num + getStrings(R.string.result_privacy_num));
            }
        }
    }

    /**
     * Back posts the banner event and closes; the process button starts the one-key walk from the
     * first card.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: {
                BannerSlot slot = new BannerSlot();
                EventHub.getInstance().post(slot);
                finish();
                break;
            }
            case R.id.rl_white_list: {
                startActivity(new Intent(this, WhiteListActivity.class));
                break;
            }
            case R.id.btn_process: {
                processPosition = 0;
                oneKeyProcess();
                StatsReporter2.reportOneKeyProcess();
                break;
            }
        }
    }

    /**
     * One step of the one-key walk. With no cards left it finishes the screen; otherwise it acts
     * on the card at processPosition. Branches lead back here directly through startExitAnimation,
     * through a progress loop, or through a child screen whose result calls startExitAnimation or,
     * after a cancelled uninstall, moves processPosition on.
     */
    private void oneKeyProcess() {
        if (mDatas.size() == 0) {
            processFinished();
            // Only a deep scan reports the finish to DeepScanStats.
            if(processType.equals(AppEntity.ProcessType.DEEP_SCAN)) DeepScanStats.reportProcessFinished();
        } else {
            // A processPosition past the end does nothing here apart from posting the banner event
            // below.
            if (mDatas.size() > processPosition) {
                mRecycler.scrollToPosition(processPosition);
                String type = mDatas.get(processPosition).getType();

                // In the walk the lock guide card is only unflagged and removed; the locker itself
                // is not opened.
                if (type.equals("APPLOCK_ONE")) {
                    mScanManager.markSpecialScan(ScanManager.SpecialScanType.LOCK_STATE, false);
                    startExitAnimation();
                } else if (type.equals("APPLOCK_TWO")) {
                    // isSingleDelete false makes the usage result continue the walk through
                    // startExitAnimation instead of removing one card.
                    isSingleDelete = false;
                    jumpToUsageSetting(APPLOCK_TWO);
                    StatsReporter2.reportUsageJump("3");
                } else if (type.equals("VULNERABILITY")) {
                    // Vulnerabilities are marked checked up front, and the card is removed when
                    // the START_PROGRESS_TWO loop ends.
                    mScanManager.markSecurityChecked();
                    handler.sendEmptyMessageDelayed(START_PROGRESS_TWO, 20);
                } else if (type.equals("USEAGE")) {
                    isSingleDelete = false;
                    UsageDialog usageDialog = new UsageDialog(ScanResultActivity.this);
                    usageDialog.setUsageDialogListener(new UsageDialog.UsageDialogListener() {
                        @Override
                        public void onSkip() {
                            mScanManager.markSpecialScan(ScanManager.SpecialScanType.USAGE_PERMISSION_GUID, false);
                            startExitAnimation();
                        }

                        @Override
                        public void onConfirm() {
                            jumpToUsageSetting(OPEN_USAGE);
                            StatsReporter2.reportUsageJump("3");
                        }
                    });
                    usageDialog.show();
                    StatsReporter2.reportUsageDialog("0");
                } else if (type.equals("PROTECTION")) {
                    mScanManager.markCheckDone();
                    startExitAnimation();
                } else if (type.equals("TROJAN")) {
                    // Uninstalls the app and pauses the walk until the UNINSTALLAPP result, which
                    // removes the card if the package is gone or steps past it if it stayed; the
                    // payload here must be a non-null AppInfo2.
                    isSingleDelete = false;
                    AppInfo2 object = (AppInfo2) mDatas.get(processPosition).getObject();
                    uninstallApp(object.getPackageName());
                    List<String> pkgs = new ArrayList<>();
                    pkgs.add(object.getPackageName());
                    StatsReporter2.reportVirusAction("0", "0", pkgs);
                } else if (type.equals("TROJAN_FILE")) {
                    isSingleDelete = false;
                    AppInfo2 object = (AppInfo2) mDatas.get(processPosition).getObject();
                    // A file threat is deleted through FileHashes by its path and the card removed
                    // without waiting for anything.
                    String filePath = object.getFilePath();
                    if (FileHashes.exists(filePath)) {
                        FileHashes.delete(filePath);
                    }
                    startExitAnimation();
                    List<String> pkgs = new ArrayList<>();
                    pkgs.add(object.getPackageName());
                    StatsReporter2.reportVirusAction("0", "2", pkgs);
                } else if (type.equals("PRIVACY")) {
                    if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                        mScanManager.ignoreAllViruses();
                    } else {
                        mScanManager.removeAllRisks();
                    }
                    startExitAnimation();
                } else if (type.equals("BROWSING")) {
                    mScanManager.cleanCardItems();
                    handler.sendEmptyMessageDelayed(START_PROGRESS, 20);
                } else if (type.equals("SEARCH")) {
                    mScanManager.cleanSiItems();
                    handler.sendEmptyMessageDelayed(START_PROGRESS, 20);
                } else if (type.equals("CLIPBOARD")) {
                    mScanManager.clearClipboard();
                    startExitAnimation();
                } else if (type.equals("GARBAGE")) {
                    mScanManager.cleanMemoryJunk();
                    handler.sendEmptyMessageDelayed(START_PROGRESS, 20);
                } else if (type.equals("VIRUS") || type.equals("PERMISSION")) {
                    startExitAnimation();
                }
            }
        }
        // The banner event is posted on every step, including the finishing one.
        BannerSlot slot = new BannerSlot();
        EventHub.getInstance().post(slot);
    }

    /**
     * Ends the screen once no cards remain: hides the controls and list, turns the background blue
     * and slides the app bar down by five of its own heights over 300 ms, then opens the safe
     * result page when the slide ends.
     */
    private void processFinished() {
        // A visible toolbar title means the bar is collapsed, so only the toolbar's buttons are
        // hidden; otherwise the whole toolbar goes.
        if (mToolbarTitle.getVisibility() == View.VISIBLE) {
            mBack.setVisibility(View.INVISIBLE);
            mWhiteList.setVisibility(View.INVISIBLE);
        } else {
            mToolbar.setVisibility(View.INVISIBLE);
        }
        mRlBtn.setVisibility(View.INVISIBLE);
        mRecycler.setVisibility(View.INVISIBLE);
        mRoot.setBackgroundResource(R.color.blue_main);
        mAppBar.setBackgroundResource(R.color.blue_main);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 5.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gotoDealResultPage(false);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // fillAfter keeps the app bar at its slid-out place until the activity closes.
        animation.setFillAfter(true);
        mAppBar.startAnimation(animation);
        // Reset so a later walk starts at the first card.
        processPosition = 0;
    }

    /**
     * Fades a view's background between two color resources; equal ids mean no change, so no
     * animator starts.
     */
    private void startBackgroundAnimator(View v, int duration, int startColor, int endColor) {
        if (startColor != endColor) {
            ValueAnimator colorAnim = ObjectAnimator.ofInt(v, "backgroundColor", getResources().getColor(startColor), getResources().getColor(endColor));
            colorAnim.setDuration(duration);
            // ArgbEvaluator blends each color channel separately, whereas plain int interpolation
            // of packed colors would pass through unrelated hues.
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.start();
        }
    }

    /**
     * Removes the card at processPosition if the index is valid, updates the header for the new
     * first card, and after 250 ms posts PROCESS_ISSUES so oneKeyProcess handles the card that
     * moved into that index. Single-card paths reach it too when isSingleDelete is false.
     */
    private void startExitAnimation() {
        try {
            if ((processPosition >= 0) && (processPosition < mDatas.size())) {
                mDatas.remove(processPosition);
                mAdapter.notifyItemRemoved(processPosition);
            }
            mAdapter.notifyDataSetChanged();
            handler.sendEmptyMessageDelayed(PROCESS_ISSUES, 250);
            changeTopDataInOnekeyProcess(250);
        } catch (Exception ignored) {
        }
    }

    // The level follows the first remaining item; null when nothing is left.
    private CloudScanModels.SecurityLevel updateCurrentSecurityLevel() {
        Iterator<DataItem> iterator = mDatas.iterator();
        CloudScanModels.SecurityLevel state = null;
        if (iterator.hasNext()) {
            DataItem itemInfo = iterator.next();
            // Example: a list starting GARBAGE, VIRUS reads as OPTIMIZABLE, and one starting
            // VIRUS, PERMISSION as SAFETY, since only the first card counts.
            if (itemInfo.getType().equals("PROTECTION") || itemInfo.getType().equals("TROJAN_FILE") || itemInfo.getType().equals("TROJAN")
                    || itemInfo.getType().equals("USEAGE") || itemInfo.getType().equals("APPLOCK_ONE") || itemInfo.getType().equals("APPLOCK_TWO")
                    || itemInfo.getType().equals("VULNERABILITY")) {
                state = CloudScanModels.SecurityLevel.DANGER;
            } else if (itemInfo.getType().equals("PRIVACY") || itemInfo.getType().equals("BROWSING") || itemInfo.getType().equals("SEARCH")
                    || itemInfo.getType().equals("CLIPBOARD")) {
                state = CloudScanModels.SecurityLevel.RISK;
            } else if (itemInfo.getType().equals("GARBAGE")) {
                state = CloudScanModels.SecurityLevel.OPTIMIZABLE;
            } else {
                state = CloudScanModels.SecurityLevel.SAFETY;
            }
        }
        return state;
    }

    /**
     * Header update during the one-key walk; a security scan stores the new level, including null
     * once the list is empty. Only a DANGER or RISK start moving to a still-open level changes the
     * header, and SAFETY or null change nothing because processFinished takes over. A DANGER start
     * falling to RISK only swaps the text and keeps the red background.
     */
    private void changeTopDataInOnekeyProcess(int duration) {
        CloudScanModels.SecurityLevel currentState = updateCurrentSecurityLevel();
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            mScanManager.saveSecurityLevel(currentState);
        }
        if (startLevel == CloudScanModels.SecurityLevel.DANGER) {
            if (currentState == CloudScanModels.SecurityLevel.OPTIMIZABLE) {
                changeTopDataForOptimizable(duration);
            } else if (currentState == CloudScanModels.SecurityLevel.DANGER) {
                changeTopDataForDanger(true);
            } else if (currentState == CloudScanModels.SecurityLevel.RISK) {
                changeTopDataForDanger(false);
            }
        } else if (startLevel == CloudScanModels.SecurityLevel.RISK) {
            if (currentState == CloudScanModels.SecurityLevel.OPTIMIZABLE) {
                changeTopDataForOptimizable(duration);
            } else if (currentState == CloudScanModels.SecurityLevel.RISK) {
                changeTopDataForRisk(duration, false, false);
            }
        }
    }

    /**
     * Header update after a single card is removed. Unlike the walk, a DANGER start falling to
     * RISK also fades the background to yellow and counts every card. A SAFETY first card, meaning
     * only placeholders are left, is shown as optimizable in blue.
     */
    private void changeTopDataInSingleProcess(int duration) {
        CloudScanModels.SecurityLevel currentState = updateCurrentSecurityLevel();
        if (processType == AppEntity.ProcessType.SECURITY_SCAN)
            mScanManager.saveSecurityLevel(currentState);
        if (startLevel == CloudScanModels.SecurityLevel.DANGER) {
            if (currentState == CloudScanModels.SecurityLevel.DANGER) {
                changeTopDataForDanger(true);
            } else if (currentState == CloudScanModels.SecurityLevel.RISK) {
                changeTopDataForRisk(duration, true, true);
            } else if (currentState == CloudScanModels.SecurityLevel.OPTIMIZABLE) {
                changeTopDataForOptimizable(duration);
            } else if (currentState == CloudScanModels.SecurityLevel.SAFETY) {
                changeTopDataForOptimizable(duration);
            }
        } else if (startLevel == CloudScanModels.SecurityLevel.RISK) {
            if (currentState == CloudScanModels.SecurityLevel.RISK) {
                changeTopDataForRisk(duration, false, false);
            } else if (currentState == CloudScanModels.SecurityLevel.OPTIMIZABLE) {
                changeTopDataForOptimizable(duration);
            } else if (currentState == CloudScanModels.SecurityLevel.SAFETY) {
                changeTopDataForOptimizable(duration);
            }
        } else if (startLevel == CloudScanModels.SecurityLevel.OPTIMIZABLE) {
        }
    }

    /**
     * Rewrites header text and count for a DANGER start, with the danger or risk label but no
     * color change.
     */
    private void changeTopDataForDanger(boolean isDanger) {
        int res;
        if (isDanger) {
            res = R.string.result_state_danger;
        } else {
            res = R.string.result_state_risk;
        }
        // Example: TROJAN, GARBAGE and PERMISSION with isHaveRiskApp false count as 2; a DANGER
        // start has no VIRUS card, so only PERMISSION is subtracted.
        int num = isHaveRiskApp ? mDatas.size() : mDatas.size() - 1;
        addHeadViewDatas(getStrings(res), getStrings(res), num, false);
    }

    /**
     * Switches the header to the risk label; when coming from the danger color it first fades both
     * backgrounds to yellow and records yellow as the current color.
     */
    private void changeTopDataForRisk(int duration, boolean isDangerChanged, boolean isFromDanger) {
        if (isDangerChanged) {
            startBackgroundAnimator(mRoot, duration, mStartColor, R.color.yellow_main);
            startBackgroundAnimator(mAppBar, duration, mStartColor, R.color.yellow_main);
            mStartColor = R.color.yellow_main;
        }
        int num;
        // A DANGER start has no VIRUS placeholder, so only PERMISSION is subtracted; a RISK start
        // also carries VIRUS, so one more card goes. Example: a RISK start with SEARCH, VIRUS,
        // PERMISSION gives 3 - 2 = 1.
        if (isFromDanger) {
            num = isHaveRiskApp ? mDatas.size() : mDatas.size() - 1;
        } else {
            num = isHaveRiskApp ? mDatas.size() - 1 : mDatas.size() - 2;
        }
        addHeadViewDatas(getStrings(R.string.result_state_risk), getStrings(R.string.result_state_risk), num, false);
    }

    /**
     * Fades both backgrounds to blue from the current color and shows the optimizable label with
     * the count hidden.
     */
    private void changeTopDataForOptimizable(int duration) {
        startBackgroundAnimator(mRoot, duration, mStartColor, R.color.blue_main);
        startBackgroundAnimator(mAppBar, duration, mStartColor, R.color.blue_main);
        mStartColor = R.color.blue_main;
        addHeadViewDatas(getStrings(R.string.result_state_optimizable), getStrings(R.string.result_state_optimizable),
                0, true);
    }

    /**
     * Results from child screens. BROWSING, SEARCH, PRIVACY and VULNERABILITY count as done only
     * when the result code equals the request code. The uninstall result is judged by whether the
     * package is still installed, the usage screens by the permission state, and any app lock
     * return always removes its card.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        switch (request) {
            case BROWSING: {
                if (result == request) {
                    processSingleProblem("BROWSING");
                }
                break;
            }
            case SEARCH: {
                if (result == request) {
                    processSingleProblem("SEARCH");
                }
                break;
            }
            case PRIVACY: {
                if (result == request) {
                    processSingleProblem("PRIVACY");
                }
                // The privacy card's app count is refreshed on every return, whether or not the
                // card is being removed.
                changePrivacyAppNum();
                break;
            }
            // The card at processPosition is handled only if it is still a TROJAN card; otherwise
            // the result is ignored.
            case UNINSTALLAPP: {
                if (mDatas.size() > processPosition) {
                    DataItem item = mDatas.get(processPosition);
                    if (item.getType().equalsIgnoreCase("TROJAN")) {
                        AppInfo2 object = (AppInfo2) item.getObject();
                        // Package gone: record the removal, then after 500 ms drop just this card
                        // for a single action or continue the walk for one-key.
                        if (!AppUtils2.isInstalled(ScanResultActivity.this, object.getPackageName())) {
                            StatsReporter2.reportVirusResult("0", "0", object.getPackageName());
                            mScanManager.deleteVirusApp(object);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSingleDelete) {
                                        handleSingleTrojan(processPosition);
                                        processPosition = 0;
                                    } else {
                                        startExitAnimation();
                                    }
                                }
                            }, 500);
                        } else {
                            // Package still there: the one-key walk steps past this card to the
                            // next index, while a single action just resets processPosition.
                            StatsReporter2.reportVirusResult("0", "1", object.getPackageName());
                            if (!isSingleDelete) {
                                processPosition++;
                                oneKeyProcess();
                            } else {
                                processPosition = 0;
                            }
                        }
                    }
                }
                break;
            }
            // Usage and locker usage settings come back here whatever the result code, because
            // handleUsageItem reads the permission state itself.
            case OPEN_USAGE: {
                handleUsageItem(OPEN_USAGE, "USEAGE");
                break;
            }
            case APPLOCK_ONE: {
                processSingleProblem("APPLOCK_ONE");
                break;
            }
            case APPLOCK_TWO: {
                handleUsageItem(APPLOCK_TWO, "APPLOCK_TWO");
                break;
            }
            default:
                break;
            // Marks the security check done before removing the card, as the one-key path does.
            case VULNERABILITY: {
                if (result == request) {
                    mScanManager.markSecurityChecked();
                    processSingleProblem("VULNERABILITY");
                }
                break;
            }
        }
    }

    /**
     * Updates the privacy card's data from the current risk map, but only when its view holder is
     * bound on screen.
     */
    private void changePrivacyAppNum() {
        int position = getPrivacyItemPosition();
        if (position != -1) {
            RecyclerView.ViewHolder holder = mRecycler.findViewHolderForAdapterPosition(position);
            if (holder instanceof ScanResultAdapter.PrivacyViewHolder) {
                mAdapter.setPrivacyItemData(mScanManager.getRiskMap(), position);
            }
        }
    }

    private int getPrivacyItemPosition() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType().equals("PRIVACY")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes every card of the given type after a short delay, longer for the listed types, then
     * posts the banner event. When only placeholders remain it starts the one-key walk, which
     * clears them through startExitAnimation and then finishes the screen.
     */
    private void processSingleProblem(final String type) {
        int time;
        if (type.equals("PRIVACY") || type.equals("SEARCH") || type.equals("BROWSING") || type.equals("TROJAN")
                || type.equals("TROJAN_FILE")) {
            time = 350;
        } else {
            time = 200;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteSingleItem(type);
                BannerSlot slot = new BannerSlot();
                EventHub.getInstance().post(slot);
                if (getFinalSize() == 0) {
                    oneKeyProcess();
                }
            }
        }, time);
    }

    /**
     * Number of cards that are real problems: the list size less each card whose type matches the
     * PERMISSION or VIRUS literal, never below zero. Example: PRIVACY, VIRUS, PERMISSION gives 1.
     */
    private int getFinalSize() {
        int size = mDatas.size();
        for (DataItem item : mDatas) {
            if (item.getType() == "PERMISSION" || item.getType() == "VIRUS") {
                size--;
            }
        }
        return size < 0 ? 0 : size;
    }

    /**
     * Drops cards of this type, notifying the adapter and refreshing the header after each
     * removal, then rebinds the whole list after 250 ms so the positions held by bound views match
     * the shorter list.
     */
    private void deleteSingleItem(String type) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType().equals(type)) {
                mDatas.remove(i);
                mAdapter.notifyItemRemoved(i);
                changeTopDataInSingleProcess(250);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 250);
    }

    /**
     * Removes the card at position at once and updates the header and banner. After 250 ms it
     * turns item clicks back on and rebinds the list, and if only placeholders remain the walk
     * starts 250 ms later to clear them.
     */
    private void handleSingleTrojan(final int position) {
        mDatas.remove(position);
        mAdapter.notifyItemRemoved(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.setItemCanClick(true);
                mAdapter.notifyDataSetChanged();
            }
        }, 250);
        changeTopDataInSingleProcess(250);
        BannerSlot slot = new BannerSlot();
        EventHub.getInstance().post(slot);
        if (getFinalSize() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    oneKeyProcess();
                }
            }, 250);
        }
    }

    private String getStrings(int id) {
        return getResources().getString(id);
    }

    /**
     * Fades the top content out as the bar collapses: at 0.25 alpha is 0.75 and the toolbar title
     * stays hidden, while at 1 the content is invisible and the title shows. A zero scroll range
     * gives NaN, which fails both checks and also shows the title.
     */
    private void handleAlphaOnTitle(float percentage) {
        if ((percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) && (percentage < PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR)) {
            mTopContent.setAlpha(1 - percentage);
            mToolbarTitle.setVisibility(View.INVISIBLE);
        } else {
            mTopContent.setAlpha(0);
            mToolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the transfer dialog if one exists and clears every pending handler message and
     * Runnable, including progress ticks, delayed removals and the usage poller. It then reports
     * the card types that were seen on screen.
     */
    @Override
    protected void onDestroy() {
        if (safeDialog != null) safeDialog.dismissDialog();
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mShowAnalyseList.size() > 0) {
            StatsReporter2.reportShownItems(mShowAnalyseList);
        }
    }

    /**
     * The back key posts the banner event like the back button, then keeps the default behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BannerSlot slot = new BannerSlot();
            EventHub.getInstance().post(slot);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Level for scans other than the security scan: any virus means DANGER, otherwise any risky
     * app means RISK, otherwise SAFETY; OPTIMIZABLE is never returned.
     */
    public CloudScanModels.SecurityLevel checkDeepSecurityLevel() {
        CloudScanModels.SecurityLevel level = CloudScanModels.SecurityLevel.SAFETY;
        if (mScanManager.getVirusMap().size() > 0) {
            level = CloudScanModels.SecurityLevel.DANGER;
        } else if (mScanManager.getRiskMap().size() > 0) {
            level = CloudScanModels.SecurityLevel.RISK;
        }
        return level;
    }

    /**
     * Report enums of card types seen on screen, each at most once, sent by onDestroy.
     */
    List<LibConstants.AnalyseScanResultEnum> mShowAnalyseList = new ArrayList<>();

    /**
     * Maps each visible position's card type to its report enum and adds it if not already
     * present, stopping at the first position outside mDatas.
     */
    private void getAnalyseEnumNum(List<Integer> positions) {
        LibConstants.AnalyseScanResultEnum enumType = LibConstants.AnalyseScanResultEnum.NONE;
        for (int i = 0; i < positions.size(); i++) {

            int position = positions.get(i);
            if (position >= mDatas.size()) {
                break;
            }
            String titleStr = mDatas.get(position).getType();

            if (titleStr.equals("PROTECTION")) {
                enumType = LibConstants.AnalyseScanResultEnum.REAL_TIME_PROTECTION;
            } else if (titleStr.equals("TROJAN") || titleStr.equals("TROJAN_FILE")) {
                enumType = LibConstants.AnalyseScanResultEnum.TORJAN;
            } else if (titleStr.equals("PRIVACY")) {
                enumType = LibConstants.AnalyseScanResultEnum.PERMISSION;
            } else if (titleStr.equals("BROWSING")) {
                enumType = LibConstants.AnalyseScanResultEnum.BROWSING;
            } else if (titleStr.equals("SEARCH")) {
                enumType = LibConstants.AnalyseScanResultEnum.SEARCH;
            } else if (titleStr.equals("CLIPBOARD")) {
                enumType = LibConstants.AnalyseScanResultEnum.CLIP;
            } else if (titleStr.equals("GARBAGE")) {
                enumType = LibConstants.AnalyseScanResultEnum.JUNK;
            } else if (titleStr.equals("USEAGE")) {
                enumType = LibConstants.AnalyseScanResultEnum.USAGE;
            } else if (titleStr.equals("APPLOCK_ONE")) {
                enumType = LibConstants.AnalyseScanResultEnum.APP_LOCK_GUIDE;
            } else if (titleStr.equals("APPLOCK_TWO")) {
                enumType = LibConstants.AnalyseScanResultEnum.APP_LOCK_USAGE;
            } else if (titleStr.equals("VULNERABILITY")) {
                enumType = LibConstants.AnalyseScanResultEnum.VULNERABILITY;
            }
            if (!mShowAnalyseList.contains(enumType)) {
                mShowAnalyseList.add(enumType);
            }
        }
    }


    /**
     * Opens usage-access settings through AppUtils, passing the handler, the checkUsage poller and
     * the request code that onActivityResult later receives.
     */
    private void jumpToUsageSetting(int code) {
        AppUtils.openUsageAccessSettings(ScanResultActivity.this, "", handler, checkUsage, code);
    }

    /**
     * Stops polling and starts ScanResultActivity so the user lands back on this screen after
     * leaving settings.
     */
    private void jumpBackFromUsageSetting() {
        handler.removeCallbacks(checkUsage);
        startActivity(new Intent(this, ScanResultActivity.class));
    }

    /**
     * Records whether usage access is now granted as the special-scan flag for the card's code. It
     * then removes the card: only this one when isSingleDelete is set, or through
     * startExitAnimation to continue the walk.
     */
    private void handleUsageItem(final int type, final String item) {
        handler.removeCallbacks(checkUsage);
        // If the device does not support usage access, nothing is recorded and the card stays.
        if (!AppUtils.isUsageAccessSupported(ScanResultActivity.this)) {
            return;
        }

        if (!AppUtils.hasUsageAccess(ScanResultActivity.this)) {
            switch (type) {
                case APPLOCK_TWO:
                    mScanManager.markSpecialScan(ScanManager.SpecialScanType.LOCKER_USAGE_STATE, false);
                    break;
                case OPEN_USAGE:
                    mScanManager.markSpecialScan(ScanManager.SpecialScanType.USAGE_PERMISSION_GUID, false);
                    break;
            }
        } else {
            switch (type) {
                case APPLOCK_TWO:
                    mScanManager.markSpecialScan(ScanManager.SpecialScanType.LOCKER_USAGE_STATE, true);
                    break;
                case OPEN_USAGE:
                    mScanManager.markSpecialScan(ScanManager.SpecialScanType.USAGE_PERMISSION_GUID, true);
                    break;
            }
        }

        if (isSingleDelete) {
            processSingleProblem(item);
        } else {
            startExitAnimation();
        }
    }


    // Polls until usage access is granted, then returns to this screen.
    Runnable checkUsage = new Runnable() {
        @Override
        public void run() {
            // Removes any queued copy first so only one poll is pending at a time; while access is
            // still missing, it checks again every 500 ms.
            handler.removeCallbacks(checkUsage);
            if (AppUtils.isUsageAccessSupported(ScanResultActivity.this)) {
                if (!AppUtils.hasUsageAccess(ScanResultActivity.this)) {
                    handler.postDelayed(checkUsage, 500);
                } else {
                    jumpBackFromUsageSetting();
                }
            } else {
                jumpBackFromUsageSetting();
            }
        }
    };
}
