/*
 * Runs the home screen of a device scanning and cleaning app. onCreate builds the views and the
 * idle animations and shows the stored security level. A tap on the scan button, or a rescan
 * intent, plays a transition and then starts ScanManager with the mIStageChange callback. That
 * callback gets the virus, privacy and garbage stages in turn, fills the counters, recolors the
 * screen through onScanLevelChange, changeLevel and changeTheme, and reports a ScanInfo as JSON.
 * After the last stage it opens ScanResultActivity and restores the idle layout. State shared
 * across these steps is currentLevel, which picks every color, and rl_scan's visibility, where
 * GONE means a scan is under way; touch, the back key and the background code all check it. The
 * activity also builds the home card list, records which cards were scrolled into view, and
 * reports them in onDestroy.
 */
package app.result;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mobi.inner.InnerSdk;
import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;
import com.ixvidex.doctor.entity.UIBean;
import com.ixvidex.doctor.utils.anim.SlideInLeftAnimator;
import com.ixvidex.doctor.view.card.model.BaseHomeCardData;
import com.ixvidex.doctor.view.card.model.HomeGeneralCardData;
import com.ixvidex.doctor.view.widget.MainScrollView;
import com.ixvidex.doctor.view.widget.ScanProgressView;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.stat.analytics.AnalyticsSdk;
import com.supo.applock.activity.AppLockerActivity;
import com.caldador.security.Iface.IProcessChange;
import com.caldador.security.Iface.IStageChange;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobi.norlevio.browserlibrary.LibConstants;
import mobi.norlevio.browserlibrary.analyse.jasonbean.ScanInfo;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.PushConstants;

import app.card.ExitHelper;
import app.card.PermissionHelper;
import app.card.EventHub;
import app.card.ProtectionController;
import app.card.ModuleLoader;
import app.card.StatReporter;
import app.card.ConfigProvider;
import app.card.AlarmScheduler;
import app.card.BitmapUtils;
import app.card.CoolerUtil;
import app.card.NavigateClickListener;
import app.card.MarkerType;
import app.card.ComponentHolder;
import app.card.Placeholders;
import app.card.ActivityStack;
import app.card.AppManager;
import app.card.AppConfig;
import app.card.OneTapManager;
import app.card.RatingManager;
import app.card.SettingsStore2;
import app.card.PromptScanPush;
import app.card.InterruptDialog;
import app.card.ScoreDialog;
import app.card.UpgradeDialog;
import app.card.UpdateChecker;
import app.card.AppUtils;
import app.card.ShakeAnimatorFactory;
import app.card.PermissionGuideView;
import app.card.CardFactory;
import app.card.FunctionCardData;
import app.card.ScoreHomeCardData;
import app.card.MarketLauncher;
import app.card.PrefsUtil;

import org.dragonboy.alog.ALog;
import org.myteam.notiaggregatelib.NotiAggregate;

import app.scan.model.AppInfo2;
import app.scan.model.CloudScanModels;
import app.ui.navigation.NavigationFragment;

/**
 * Acts as the click listener for rl_scan, rl_booster and rl_menu, and as the NavigateClickListener
 * that the drawer's NavigationFragment calls through onclick. initView registers it in both roles.
 */
public class MainActivity extends ToolbarBaseActivity implements View.OnClickListener, NavigateClickListener, MarkerType {

    /**
     * Only VIRUS, PRIVATE and GARBAGE have cases in onScanLevelChange. Passing any other value
     * changes nothing, because that switch has no default branch.
     */
    public enum ScanType {
        VIRUS,
        PRIVATE,
        BROWSER,
        CLIPBOARD,
        SDCARD,
        GARBAGE
    }

    /**
     * Created in the initProxy override, which the base activity calls as its hook. It holds this
     * activity as its owner.
     */
    ComponentHolder activityAnimationProxy;
    private ImageView img_dp;
    private ImageView img_booster, img_phone_booster, img_virus, img_private, img_garbage, img_ripple, img_ripple2, img_level, img_progress;
    private TextView tv_virus, tv_private, tv_garbage, tv_booster;
    private Toolbar toolbar;
    private TextView tv_scan_message;
    private RelativeLayout rl_virus;
    private RelativeLayout rl_privacy;
    private RelativeLayout rl_scan;
    private RelativeLayout rl_progress;
    private RelativeLayout rl_text;
    private RelativeLayout rl_garbage;
    private RelativeLayout rl_box;
    private RelativeLayout rl_booster;
    private NavigationFragment navigationView;
    private DrawerLayout drawer;
    private LinearLayout rl_scan_bottom;
    private RelativeLayout rl_scan_top;
    private RelativeLayout rl_top;
    private RelativeLayout rl_menu;
    private LinearLayout rl_bottom;
    private RelativeLayout rl_three_main;
    /**
     * Public so other code can reach it. changeTheme sets its level and animates its arc color,
     * and onProcessing pushes the whole-number scan progress into it.
     */
    public ScanProgressView mProgressView;
    private TextView tv_scan;
    private TextView tv_top_tltle;
    /**
     * Spins img_progress for as long as a scan runs. It is created anew in each
     * startScanAnimation, and onFindGarbage or stopScan cancels it.
     */
    private ObjectAnimator progress_animator;
    /**
     * Built together in initShakeAnimator and run as a relay. The virus icon shakes from the
     * START_VIRUSES stage, the private icon after the virus result, and the garbage icon after the
     * private result. Each stage's callback cancels the shakes that went before.
     */
    private ObjectAnimator shake_private, shake_garbage, shake_virus;
    private TextView tv_cpu;
    /**
     * Makes the first changeTheme call paint the background at once. Every later call animates
     * from the old color to the new one.
     */
    private boolean firstChangeColor = true;
    /**
     * Holds the single ripple animation running on img_ripple. animaRipple cancels and replaces
     * it, so changing the ripple speed never leaves two sets fighting over the same view.
     */
    public AnimatorSet rippleSet;
    private ImageView img_menu, img_theme;
    private RecyclerView rv_card;
    /**
     * Created during field initialization, so it is bound to the main looper of the activity. It
     * carries the repeating scan-button pulse and the delayed layout restores. onDestroy removes
     * everything queued on it.
     */
    Handler handler = new Handler();
    /**
     * Created on first use in stop() and reused after that. openResultActivity dismisses it, so a
     * stop prompt left open at the end of a scan does not sit over the result screen.
     */
    private InterruptDialog interruptDialog = null;
    private TextView tv_phone_booster;
    private MainScrollView scrollView;
    private ImageView img_cpu;
    private TextView tv_title;
    private ImageView img_arrow;
    private TextView tv_message;
    private RelativeLayout rl_main;
    private RelativeLayout rl_main_virus;
    private RelativeLayout rl_main_garbage;
    private RelativeLayout rl_main_privacy;
    private RelativeLayout rl_main_scan, rl_main_scan2;
    private RelativeLayout ll_main_head;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set and initView must run before handleMainIntent. A rescan
        // intent calls startScanAnimation straight away, and that method reads almost every view
        // field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AnalyticsSdk.getInstance(this).sendRealActive();

        initView();
        handleMainIntent(getIntent());
        InnerSdk.getInstance().startLoadingActivity(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so InnerSdk refills rl_box (getHeadBoxView)
        // each time the screen comes back.
        InnerSdk.getInstance().getGiftView(this, getHeadBoxView());

    }

    @Override
    protected void handleSelfIntent(Intent intent) {
        // The base class handles the intent first. Each of the three ids is then passed to
        // AppManager.preloadIfNeeded exactly as written.
        super.handleSelfIntent(intent);
        AppManager.getInstance().preloadIfNeeded("25001");
        AppManager.getInstance().preloadIfNeeded("25002");
        AppManager.getInstance().preloadIfNeeded("25003");
    }


    /**
     * Builds and posts a PromptScanPush from the push rule named PUSH_PROMT_SCAN, using fixed
     * string resources and the default notification icon.
     */
    private void testNotify() {


        PushConfigBean.PushRuleItem pushRule = ConfigProvider.getInstance(MyApp.getAppContext()).getPushConfigBean().getRuleItemByName("PUSH_PROMT_SCAN");

        String title = MyApp.getAppContext().getResources().getString(R.string.notification_problems_title);
        String info = MyApp.getAppContext().getResources().getString(R.string.notification_problems_desc);
        String btnText = MyApp.getAppContext().getResources().getString(R.string.notification_optimize);
        Bitmap iconBitmap = BitmapUtils.toBitmap(MyApp.getAppContext().getResources().getDrawable(R.drawable.notification_default));
        // A fixed id means each post replaces the earlier notification with id 107 instead of
        // stacking a new one.
        int notificationId = 107;

        PromptScanPush promptScanPush = new PromptScanPush(title, info, btnText, iconBitmap, notificationId, pushRule);
        // The try below catches a failing post and only logs it. In that case recordShown still
        // runs afterwards.
        Notification notification = promptScanPush.buildNotification(this);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            notificationManager.notify(notificationId, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }


        promptScanPush.recordShown(this);


    }


    /**
     * Reads with a default of true, so this returns true until setEntered has stored false under
     * the same key.
     */
    private boolean isFirstEnter() {
        return PrefsUtil.getBoolean(this, "first_launch_main", true);
    }

    private void setEntered() {
        PrefsUtil.putBoolean(this, "first_launch_main", false);
    }

    /**
     * True only when both checks pass: the score is in range and the first-launch flag is still
     * unset. The two Log.e calls just print the inputs.
     */
    private boolean isAutoScan() {
        boolean isAuto = AppManager.isScoreInRange();
        Log.e("isAuto", isAuto + " isAuto ");
        boolean isFirst = isFirstEnter();
        Log.e("isAuto", isFirst + "  isFirst");
        return isAuto && isFirst;

    }


    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    private void logTest(String info) {
        ALog.d("logTest", 2, info);
    }

    /**
     * Only logs the change through logTest. The home screen colors are updated elsewhere, by
     * onScanLevelChange and changeLevel.
     */
    private void doSecurityLevelChange(CloudScanModels.SecurityLevel fromLevel, CloudScanModels.SecurityLevel toLevel) {
        logTest("doSecurityLevelChange:" + fromLevel + ":" + toLevel);

    }

    /**
     * The order matters here. All views are looked up first, and only then do the animation, level
     * and card setup run, because changeTheme (through initLevelMessage) reads mProgressView,
     * ll_main_head, img_level, rl_main and rl_scan, and initHomeCard reads rv_card and scrollView.
     */
    public void initView() {

        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        rl_three_main = (RelativeLayout) findViewById(R.id.rl_three_main);
        rl_main_virus = (RelativeLayout) findViewById(R.id.rl_main_virus);
        rl_main_garbage = (RelativeLayout) findViewById(R.id.rl_main_garbage);
        rl_main_privacy = (RelativeLayout) findViewById(R.id.rl_main_privacy);
        rl_virus = (RelativeLayout) findViewById(R.id.rl_virus);
        rl_garbage = (RelativeLayout) findViewById(R.id.rl_garbage);
        rl_privacy = (RelativeLayout) findViewById(R.id.rl_privacy);
        rl_main_scan = (RelativeLayout) findViewById(R.id.rl_main_scan);
        rl_main_scan2 = (RelativeLayout) findViewById(R.id.rl_main_scan2);
        rl_box = (RelativeLayout) findViewById(R.id.rl_box);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_scan_top = (RelativeLayout) findViewById(R.id.rl_scan_top);
        rl_scan_bottom = (LinearLayout) findViewById(R.id.rl_scan_bottom);
        img_dp = (ImageView) findViewById(R.id.img_dp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setFocusableInTouchMode(true);
        mProgressView = (ScanProgressView) findViewById(R.id.my_progress);
        // ichange ignores every value it gets. Scan progress actually reaches this view through
        // mIStageChange.onProcessing, which calls mProgressView.onProcessChange.
        mProgressView.setiProcessChange(ichange);
        tv_scan = (TextView) findViewById(R.id.tv_scan);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
        navigationView.setNavigationListener(this);
        tv_top_tltle = (TextView) findViewById(R.id.tv_top_tltle);
        img_booster = (ImageView) findViewById(R.id.img_booster);
        img_phone_booster = (ImageView) findViewById(R.id.img_phone_booster);
        img_cpu = (ImageView) findViewById(R.id.img_cpu);
        scrollView = (MainScrollView) findViewById(com.loopme.R.id.scrollView);
        tv_phone_booster = (TextView) findViewById(R.id.tv_phone_booster);
        tv_cpu = (TextView) findViewById(R.id.tv_cpu);
        img_theme = (ImageView) findViewById(R.id.img_theme);
        rv_card = (RecyclerView) findViewById(R.id.rv_card);
        tv_booster = (TextView) findViewById(R.id.tv_booster);
        // Touches are consumed while the scan button is hidden, i.e. while scanning
        scrollView
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return rl_scan.getVisibility() == View.GONE;
                    }
                });
        tv_title = (TextView) findViewById(com.common.lib.R.id.tv_title);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        tv_message = (TextView) findViewById(R.id.tv_message);
        rl_booster = (RelativeLayout) findViewById(R.id.rl_booster);
        // The three stage tiles start dimmed at 0.2. Each one is lit to 1 when its stage result
        // arrives, and startScanAnimation sets them back to these values.
        rl_main_virus.setAlpha(0.2f);
        rl_main_garbage.setAlpha(0.2f);
        rl_main_privacy.setAlpha(0.2f);
        tv_message.setAlpha(0.4f);
        tv_title.setAlpha(0.8f);
        img_progress = (ImageView) findViewById(R.id.img_progress);
        img_virus = (ImageView) findViewById(R.id.img_virus);
        img_private = (ImageView) findViewById(R.id.img_private);
        img_garbage = (ImageView) findViewById(R.id.img_garbage);
        tv_virus = (TextView) findViewById(R.id.tv_virus);
        tv_private = (TextView) findViewById(R.id.tv_private);
        tv_garbage = (TextView) findViewById(R.id.tv_garbage);
        img_ripple = (ImageView) findViewById(R.id.img_ripple);
        img_ripple2 = (ImageView) findViewById(R.id.img_ripple2);
        img_level = (ImageView) findViewById(R.id.img_level);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_scan_message = (TextView) findViewById(R.id.tv_scan_message);
        tv_unit = (TextView) findViewById(R.id.tv_unit);

        ll_main_head = (RelativeLayout) findViewById(R.id.ll_main_head);

        // Applies a vertical gradient to tv_scan's text. This must run after tv_scan is found, and
        // it uses the text size the view has at this moment.
        initTitleColor(tv_scan, getResources().getColor(R.color.main_start_color), getResources().getColor(R.color.main_end_color));
        // Idle state: a 1200 ms ripple from scale 1.0 on img_ripple. startScanAnimation later
        // swaps it for a faster 800 ms ripple starting at 1.125.
        animaRipple(1200, 1.0f);
        scanAnimaRipple();
        initScanAnimation();
        arrowAnimator();
        bindEvent();
        initLevelMessage();
        initShakeAnimator();
        initUpgradeConfig();
        // Registration is what lets the three onEventMainThread methods receive BannerSlot,
        // ButtonSlot and ImageSlot messages. onDestroy unregisters.
        EventHub.getInstance().register(this);
        onCreateMainEvent();
        Log.e("Language", AppUtils.getLanguage(this));

        updateMarginTop();
        initAppLockDialog();
        initHomeCard();
        // Per-language text sizes. es, it, pt and de get scan_text_size. sk gets
        // scan_text_size_two. ru gets scan_text_size_two and also shrinks tv_scan_message. ja
        // shrinks only tv_scan_message. Every other language keeps the sizes from the layout.
        if (AppUtils.getLanguage(this).equals("es") || AppUtils.getLanguage(this).equals("it")) {
            tv_scan.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.scan_text_size));
        } else if (AppUtils.getLanguage(this).equals("pt")) {
            tv_scan.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.scan_text_size));
        } else if (AppUtils.getLanguage(this).equals("de")) {
            tv_scan.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.scan_text_size));
        } else if (AppUtils.getLanguage(this).equals("ru")) {
            tv_scan.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.scan_text_size_two));
            if (tv_scan_message != null) {
                tv_scan_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.scan_message_size));
            }

        } else if (AppUtils.getLanguage(this).equals("ja")) {
            if (tv_scan_message != null) {
                tv_scan_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.scan_message_size));
            }
        } else if (AppUtils.getLanguage(this).equals("sk")) {
            tv_scan.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.scan_text_size_two));
        } else if (AppUtils.getLanguage(this).equals("es") || AppUtils.getLanguage(this).equals("pt")) {
            tv_scan.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.scan_message_size));
        }


        // Shown last, after all setup, and it is the same view that onResume hands to InnerSdk.
        getHeadBoxView().setVisibility(View.VISIBLE);
    }

    /**
     * Returns rl_box, the container that onResume passes to InnerSdk.getGiftView.
     */
    public RelativeLayout getHeadBoxView() {
        return rl_box;
    }


    public void initTheme() {
    }


    /**
     * Makes the scan area fill the display apart from the bottom bar. For example, a 1920 px
     * display with a 160 px bottom_height gives rl_main_scan a height of 1760 px.
     */
    public void updateMarginTop() {

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();


        int bottomHeight = (int) getResources().getDimension(R.dimen.bottom_height);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_main_scan.getLayoutParams();

        // Uses the default display's full height as this API reports it. The new height is applied
        // by writing the same params back with setLayoutParams.
        lp.height = height - bottomHeight;
        rl_main_scan.setLayoutParams(lp);

    }

    /**
     * ProtectionController is initialized, then attached to this activity, before any of its state
     * is set.
     */
    public void onCreateMainEvent() {
        ProtectionController.init();

        ProtectionController.attach(this);

        // The protection state mirrors the stored real-time protection setting: STATE_ON when it
        // is enabled, STATE_OFF otherwise.
        ProtectionController.setProtectionState(SettingsStore2.getInstance().isRealTimeProtection() ? SettingsStore2.ToggleState.STATE_ON : SettingsStore2.ToggleState.STATE_OFF);


        // With notifications enabled, the state is 0 when overlay permission is missing and 1 when
        // it is granted. With notifications disabled, no notification state is set at all.
        if (AppUtils.isNotificationEnabled(this)) {
            if (!AppUtils.isOverlayGranted(this)) {
                ProtectionController.setNotificationState(0);
            } else {
                ProtectionController.setNotificationState(1);
            }
        }


        StatReporter.reportLaunch();

        // The launch level reported is "0" before the first scan, "2" for a stored DANGER level,
        // "1" for RISK, and "3" for OPTIMIZABLE or anything else. The drawer listener that reports
        // each drawer opening is added only on the first-scan path.
        if (SettingsStore2.getInstance().isFirstScan()) {
            StatReporter.reportLaunchLevel("0");
            drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    StatReporter.reportDrawerOpen();
                    super.onDrawerOpened(drawerView);
                }
            });
        } else {

            // The stored level is a string, so it is compared with the string form of each enum
            // constant.
            if (ScanManager.getInstance().loadSecurityLevel().equals(CloudScanModels.SecurityLevel.DANGER + "")) {
                StatReporter.reportLaunchLevel("2");
            } else if (ScanManager.getInstance().loadSecurityLevel().equals(CloudScanModels.SecurityLevel.RISK + "")) {
                StatReporter.reportLaunchLevel("1");
            } else if (ScanManager.getInstance().loadSecurityLevel().equals(CloudScanModels.SecurityLevel.OPTIMIZABLE + "")) {
                StatReporter.reportLaunchLevel("3");
            } else {
                StatReporter.reportLaunchLevel("3");
            }

        }


    }

    /**
     * The dialog appears only when an update exists, is marked as forced, and the checker says it
     * should be shown. The dialog object is created once and then reused.
     */
    private void initUpgradeConfig() {
        if (UpdateChecker.getInstance(this).hasUpdate() && UpdateChecker.getInstance(this).isForceUpdate() && UpdateChecker.getInstance(this).shouldShowDialog()) {
            if (mUpgradeDialog == null) {
                mUpgradeDialog = new UpgradeDialog(this);
            }
            // A dialog that is already up is dismissed and shown again, so repeated calls never
            // stack two dialogs.
            if (mUpgradeDialog.isShowing()) {
                mUpgradeDialog.dismiss();
            }
            mUpgradeDialog.show();
        }
    }


    /**
     * Maps the current scan results to a headline and a level. For example, 2 virus-map entries
     * plus 1 danger item gives virusCount 3, which shows the danger texts with "3" plus the
     * problems string at DANGER. With virusCount 0, PRIVATE and GARBAGE fall through to the
     * finding count (RISK) and then to SAFETY. GARBAGE alone also checks the junk size to choose
     * between the optimizable and the secure texts.
     */
    private void onScanLevelChange(ScanType type, boolean isSave) {
        // virusCount is the virus map entries plus the danger items. Any positive value makes every
        // scan type report DANGER.
        int virusCount = (ScanManager.getInstance().getVirusMap().size() + ScanManager.getInstance().getDangerItemCount());
        switch (type) {
            case VIRUS:

                // The VIRUS case changes nothing when virusCount is 0, so the previous title and
                // level stay on screen.
                if (virusCount > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_danger));
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(), virusCount + " " + getResources().getText(R.string.message_problems), CloudScanModels.SecurityLevel.DANGER);
                }
                break;
            case PRIVATE:
                if (virusCount > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_danger));
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(), virusCount + " " + getResources().getText(R.string.message_problems), CloudScanModels.SecurityLevel.DANGER);
                } else if (ScanManager.getInstance().getFindingCount() > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_Risky));
                    changeLevel(getResources().getText(R.string.message_title_risky).toString(), ScanManager.getInstance().getFindingCount() + " " + getResources().getText(R.string.message_problems), CloudScanModels.SecurityLevel.RISK);
                } else {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_optimizable));
                    changeLevel(getResources().getText(R.string.message_title_optimizable).toString(), getResources().getText(R.string.message_protected).toString(), CloudScanModels.SecurityLevel.SAFETY);
                }
                break;
            case GARBAGE:

                if (virusCount > 0) {
                    tv_top_tltle.setText(getResources().getText(R.string.message_top_danger));
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(), virusCount + " " + getResources().getText(R.string.message_problems), CloudScanModels.SecurityLevel.DANGER);
                } else {

                    if (ScanManager.getInstance().getFindingCount() > 0) {
                        tv_top_tltle.setText(getResources().getText(R.string.message_top_Risky));
                        changeLevel(getResources().getText(R.string.message_title_risky).toString(), ScanManager.getInstance().getFindingCount() + " " + getResources().getText(R.string.message_problems), CloudScanModels.SecurityLevel.RISK);
                    } else {

                        if (ScanManager.getInstance().getJunkSize() > 0) {
                            tv_top_tltle.setText(getResources().getText(R.string.message_top_optimizable));
                            changeLevel(getResources().getText(R.string.message_title_optimizable).toString(), getResources().getText(R.string.message_protected).toString(), CloudScanModels.SecurityLevel.SAFETY);
                        } else {
                            tv_top_tltle.setText(getResources().getText(R.string.message_top_secure));
                            changeLevel(getResources().getText(R.string.message_title_secure).toString(), getResources().getText(R.string.message_protected).toString(), CloudScanModels.SecurityLevel.SAFETY);
                        }

                    }
                }
                // isSave only matters in the GARBAGE case, where it stores the scan time. The
                // VIRUS and PRIVATE cases never write it.
                if (isSave) {
                    SettingsStore2.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
                }
                break;
        }
    }

    /**
     * Undoes changeAnimator's shrink and fade. The scale animates from its current value back to 1
     * with the default duration, while alpha jumps to 1 at once.
     */
    public void recoveryAnimator(ImageView img) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, "scaleX", 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, "scaleY", 1f);
        img.setAlpha(1f);
        scaleX.start();
        scaleY.start();
    }

    private void forceStopPackage(String pkgName, Context context) throws Exception {
        Class<?> forname = Class.forName("com.lecake.android.activity.AlertActivity");
        Activity newInstance = (Activity) forname.newInstance();

        newInstance.finish();

        PackageManager pm = getPackageManager();

        ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
    }


    /**
     * @param title  等级标题
     * @param reason 原因
     */
    private void changeLevel(String title, String reason, final CloudScanModels.SecurityLevel level) {
        // Sets the two texts first and then the theme. changeTheme replaces currentLevel, so it
        // has to be the one place where the level changes.
        tv_title.setText(title);
        tv_message.setText(reason);
        changeTheme(level);
        logTest("changeLevel:" + level);
    }

    // 获取上次扫描设置状态
    public void initLevelMessage() {

        // Before any scan has run, and likewise when no scan time was ever saved (last == 0), the
        // screen shows RISK with the never-scanned text.
        if (SettingsStore2.getInstance().isFirstScan()) {
            changeLevel(getResources().getText(R.string.message_title_risky).toString(), getResources().getText(R.string.message_never).toString(), CloudScanModels.SecurityLevel.RISK);
        } else {
            // The time of the last scan in milliseconds, written by onFindGarbage and by
            // onScanLevelChange. It defaults to 0 when nothing was stored.
            long last = SettingsStore2.getInstance().getLong("LAST_SCAN_TIME", 0L);

            if (ScanManager.getInstance().loadSecurityLevel().equals(CloudScanModels.SecurityLevel.DANGER + "")) {

                if (ScanManager.getInstance().getLockerState() > 1) {
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(), ScanManager.getInstance().getLockerState() + " " + getResources().getText(R.string.message_problems), CloudScanModels.SecurityLevel.DANGER);
                } else {
                    changeLevel(getResources().getText(R.string.message_title_danger).toString(), ScanManager.getInstance().getLockerState() + " " + getResources().getText(R.string.message_problem), CloudScanModels.SecurityLevel.DANGER);
                }

            } else {
                // A stored DANGER level is shown regardless of how old it is. For other levels,
                // age comes first: a scan at least a day old, or at least 12 hours old, shows RISK
                // with an age text.
                if (last == 0) {
                    changeLevel(getResources().getText(R.string.message_title_risky).toString(), getResources().getText(R.string.message_never).toString(), CloudScanModels.SecurityLevel.RISK);
                } else {
                    long currentTime = System.currentTimeMillis();
                    long elapsed = currentTime - last;
                    // 86,400,000 ms is one day and 43,200,000 ms is 12 hours; both fit in an int.
                    // For example, a scan 13 hours ago has elapsed 46,800,000, which fails this
                    // test and passes the next one, giving the 12-hour text.
                    if (elapsed >= 24 * 60 * 60 * 1000) {// 一天
                        changeLevel(getResources().getText(R.string.message_title_risky).toString(), getResources().getText(R.string.message_day).toString(), CloudScanModels.SecurityLevel.RISK);
                    } else if (elapsed >= 12 * 60 * 60 * 1000) {
                        changeLevel(getResources().getText(R.string.message_title_risky).toString(), getResources().getText(R.string.message_tiem_12).toString(), CloudScanModels.SecurityLevel.RISK);
                    } else {

                        // A fresh scan with a RISK level uses getLockerState as its count. A value
                        // above 1 takes the plural problems string and anything else the singular
                        // one, the same split as in the DANGER branch.
                        if (ScanManager.getInstance().loadSecurityLevel().equals(CloudScanModels.SecurityLevel.RISK + "")) {

                            if (ScanManager.getInstance().getLockerState() > 1) {
                                changeLevel(getResources().getText(R.string.message_title_risky).toString(), ScanManager.getInstance().getLockerState() + " " + getResources().getText(R.string.message_problems), CloudScanModels.SecurityLevel.RISK);
                            } else {
                                changeLevel(getResources().getText(R.string.message_title_risky).toString(), ScanManager.getInstance().getLockerState() + " " + getResources().getText(R.string.message_problem), CloudScanModels.SecurityLevel.RISK);
                            }

                        } else if (ScanManager.getInstance().loadSecurityLevel().equals(CloudScanModels.SecurityLevel.OPTIMIZABLE + "")) {

                            changeLevel(getResources().getText(R.string.message_title_optimizable).toString(), getResources().getText(R.string.message_protected).toString(), CloudScanModels.SecurityLevel.SAFETY);
                        } else {
                            changeLevel(getResources().getText(R.string.message_title_secure).toString(), getResources().getText(R.string.message_protected).toString(), CloudScanModels.SecurityLevel.SAFETY);
                        }
                    }
                }
            }
        }
    }

    /**
     * 修改主颜色
     *
     * @param level
     */
    public void changeTheme(CloudScanModels.SecurityLevel level) {

        Integer start = 0;
        Integer end = 0;

        // start must be read from currentLevel before it is overwritten below, so the animation
        // runs from the previous level's color to the new one.
        if (currentLevel == CloudScanModels.SecurityLevel.DANGER) {
            start = getResources().getColor(R.color.red_main);
        } else if (currentLevel == CloudScanModels.SecurityLevel.RISK) {
            start = getResources().getColor(R.color.yellow_main);
        } else {
            start = getResources().getColor(R.color.blue_main);
        }

        // Only SAFETY, RISK and DANGER have cases. Any other level leaves the head and icon as
        // they were and keeps end at 0, which is the fully transparent ARGB value.
        switch (level) {
            case SAFETY:
                ll_main_head.setBackgroundResource(R.color.blue_main);
                img_level.setBackgroundResource(R.drawable.icon_secure);
                end = getResources().getColor(R.color.blue_main);
                break;
            case RISK:
                ll_main_head.setBackgroundResource(R.color.yellow_main);
                img_level.setBackgroundResource(R.drawable.icon_risk);
                end = getResources().getColor(R.color.yellow_main);
                break;
            case DANGER:
                ll_main_head.setBackgroundResource(R.color.red_main);
                img_level.setBackgroundResource(R.drawable.icon_danger);
                end = getResources().getColor(R.color.red_main);
                break;
        }

        // currentLevel is written before changeBackgroundColor or the animation reads it, so both
        // of them use the new level.
        currentLevel = level;


        mProgressView.setSecurityLevel(level);

        // On the first call the end color is painted straight away. changeBackgroundColor then
        // replaces it with a gradient or solid resource, depending on whether the scan button is
        // visible.
        if (firstChangeColor) {
            rl_main.setBackgroundColor(end);
            firstChangeColor = false;

            changeBackgroundColor();
        } else {
            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    start, end);
            // Int negation is one-to-one, so this test is the same as start != end. The color
            // animation runs only when the level's color actually changes, for example from yellow
            // RISK to red DANGER.
            if (-start != -end) {
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {

                        // Each frame checks the scan button again. While the idle screen shows,
                        // the level gradient is set. While scanning, the in-between solid color is
                        // set. The arc always follows the animated color.
                        if (rl_scan.getVisibility() == View.VISIBLE) {
                            changeBackgroundColor();
                        } else {
                            rl_main.setBackgroundColor(
                                    (Integer) animator.getAnimatedValue());
                        }
                        mProgressView.setArcColor((Integer) animator.getAnimatedValue());
                        mProgressView.invalidate();
                    }
                });
                anim.setDuration(1000);
                anim.start();
            }

        }


    }

    /**
     * Idle (scan button visible) uses the gradient drawable for the level, and scanning uses the
     * solid color. OPTIMIZABLE and SAFETY both fall into the blue branch.
     */
    public void changeBackgroundColor() {

        if (rl_scan.getVisibility() == View.VISIBLE) {


            if (currentLevel == CloudScanModels.SecurityLevel.DANGER) {
                rl_main.setBackgroundResource(R.drawable.red_gradient);
            } else if (currentLevel == CloudScanModels.SecurityLevel.RISK) {
                rl_main.setBackgroundResource(R.drawable.yellow_gradient);
            } else {
                rl_main.setBackgroundResource(R.drawable.blue_gradient);
            }

        } else {

            if (currentLevel == CloudScanModels.SecurityLevel.DANGER) {
                rl_main.setBackgroundResource(R.color.red_main);
            } else if (currentLevel == CloudScanModels.SecurityLevel.RISK) {
                rl_main.setBackgroundResource(R.color.yellow_main);
            } else {
                rl_main.setBackgroundResource(R.color.blue_main);
            }

        }

    }

    /**
     * The gradient runs from y = 0 to the text size in pixels. MIRROR repeats it reversed beyond
     * that height, so taller glyphs alternate between the two colors.
     */
    private void initTitleColor(TextView textView, int start, int end) {
        LinearGradient lg = new LinearGradient(0, 0, 0, textView.getPaint().getTextSize(), start, end, Shader.TileMode.MIRROR);
        textView.getPaint().setShader(lg);
    }

    //恢复刚进入扫描
    private void recoverPreScan() {

        rl_top.setVisibility(View.VISIBLE);
        rv_card.setVisibility(View.VISIBLE);
        rl_scan_top.setVisibility(View.GONE);
        rl_scan_bottom.setVisibility(View.GONE);
        tv_message.setVisibility(View.VISIBLE);
        img_arrow.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        img_level.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);
        img_theme.setVisibility(View.VISIBLE);
        img_theme.setTranslationY(0);
        rl_bottom.setTranslationY(0);
        rl_progress.setVisibility(View.GONE);
        img_ripple2.setVisibility(View.GONE);
        img_ripple.setVisibility(View.VISIBLE);
        rl_scan.setVisibility(View.VISIBLE);
        animaRipple(1200, 1.0f);

        // Only shake_garbage is tested for null. initShakeAnimator creates all three in one go, so
        // the three are either all null or all set.
        if (shake_garbage != null) {
            shake_garbage.cancel();
            shake_virus.cancel();
            shake_private.cancel();
        }
        changeBackgroundColor();
        initLevelMessage();
    }


    /**
     * Of the ids that onClick handles, only these three get this activity as their listener here.
     */
    private void bindEvent() {
        rl_scan.setOnClickListener(this);
        rl_booster.setOnClickListener(this);
        rl_menu.setOnClickListener(this);
    }

    @Override
    protected void initProxy() {
        activityAnimationProxy = new ComponentHolder(this);
    }


    /**
     * Each icon is passed to ShakeAnimatorFactory with a 100 ms duration and the keyframes 0,
     * margin, -margin, 0, where margin is shake_width in pixels.
     */
    public void initShakeAnimator() {

        int margin = (int) getResources().getDimension(R.dimen.shake_width);
        shake_virus = ShakeAnimatorFactory.create(img_virus, 100, 0f, margin, -margin, 0f);
        shake_private = ShakeAnimatorFactory.create(img_private, 100, 0f, margin, -margin, 0f);
        shake_garbage = ShakeAnimatorFactory.create(img_garbage, 100, 0f, margin, -margin, 0f);

    }

    IProcessChange ichange = new IProcessChange() {

        @Override
        public void onProcessChange(float progress) {

        }

    };

    private AnimatorSet scanset;

    /**
     * 扫描按钮不停的波动效果
     */
    public void initScanAnimation() {
        // One pulse scales the button 1 → 1.07 → 1 → 1.07 → 1 over 1200 ms. It is first posted
        // 2000 ms after setup.
        ObjectAnimator scaleX, scaleY;
        scaleX = ObjectAnimator.ofFloat(rl_scan, "scaleX", 1f, 1.07f, 1f, 1.07f, 1f);
        scaleY = ObjectAnimator.ofFloat(rl_scan, "scaleY", 1f, 1.07f, 1f, 1.07f, 1f);
        scaleX.setDuration(1200);
        scaleY.setDuration(1200);
        scanset = new AnimatorSet();
        scanset.play(scaleX).with(scaleY);
        // Posting makes the first pulse start 2 s after the view is built. From then on the
        // runnable below repeats it.
        handler.postDelayed(scanAnimation, 2000);
    }

    /**
     * Starts the pulse and reschedules itself every 2000 ms, so each 1200 ms pulse is followed by
     * about 800 ms of rest. Only onDestroy's removeCallbacksAndMessages stops the loop.
     */
    Runnable scanAnimation = new Runnable() {
        @Override
        public void run() {
            scanset.start();
            handler.postDelayed(scanAnimation, 2000);
        }
    };

    /**
     * 扫描按钮不停的波动效果
     *
     * @param time
     */
    public void animaRipple(int time, float startScale) {
        // The previous ripple is cancelled first, so only one ripple set runs.
        if (rippleSet != null) {
            rippleSet.cancel();
            rippleSet = null;
        }

        ObjectAnimator scaleX, scaleY, alpha;

        // The ripple scales from startScale to 1.5 while fading from opaque to invisible.
        scaleX = ObjectAnimator.ofFloat(getRipple(), "scaleX", startScale, 1.5f);
        scaleY = ObjectAnimator.ofFloat(getRipple(), "scaleY", startScale, 1.5f);
        alpha = ObjectAnimator.ofFloat(getRipple(), "alpha", 1.0f, 0.0f);

        scaleX.setDuration(time);
        scaleY.setDuration(time);
        alpha.setDuration(time);

        // All three animators repeat forever with RESTART, so each cycle jumps back to startScale
        // at full opacity.
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.RESTART);

        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.RESTART);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatMode(ObjectAnimator.RESTART);

        rippleSet = new AnimatorSet();

        rippleSet.play(scaleX).with(scaleY).with(alpha);
        rippleSet.start();
    }


    /**
     * Bobs img_arrow 8 px down and back every 600 ms at constant speed, forever. Nothing keeps a
     * reference to the animator, so nothing cancels it.
     */
    public void arrowAnimator() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(img_arrow, "translationY", 0f, 8f, 0f);
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
    }


    /**
     * The second ripple, on img_ripple2, only scales from 1 to 1.5 every 1200 ms without fading.
     * It is seen only while scanning, when startScanAnimation makes img_ripple2 visible.
     */
    public void scanAnimaRipple() {
        ObjectAnimator scaleX, scaleY;

        scaleX = ObjectAnimator.ofFloat(img_ripple2, "scaleX", 1f, 1.5f);
        scaleY = ObjectAnimator.ofFloat(img_ripple2, "scaleY", 1f, 1.5f);


        scaleX.setDuration(1200);
        scaleY.setDuration(1200);

        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.RESTART);

        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.RESTART);

        AnimatorSet set = new AnimatorSet();

        set.play(scaleX).with(scaleY);
        set.start();
    }


    /**
     * Fades the three stage tiles out over 300 ms. Their alpha comes back later, from
     * onFindGarbage's 1000 ms runnable or from a ButtonSlot event.
     */
    public void onScanOverAnimator() {
        ObjectAnimator fadeOut;
        fadeOut = ObjectAnimator.ofFloat(rl_three_main, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The result screen opens first. 300 ms later the idle layout is restored behind
                // it, and ScanManager.stopScan(false) is called.
                openResultActivity();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recoverPreScan();
                        ScanManager.getInstance().stopScan(false);
                    }
                }, 300);


            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOut.start();
    }


    /**
     * Two steps in sequence. First the icon swells to 1.3, shrinks to 0.5 and fades to 0.2 over
     * 400 ms. Then the text fades from 0.2 to 1. The caller's listener is attached to the text
     * step, so its onAnimationStart runs when the icon step ends; that is where each stage
     * callback swaps the icon for its number.
     */
    public void changeAnimator(final ImageView img, final TextView textView, Animator.AnimatorListener listener) {

        ObjectAnimator a, b, c;

        a = ObjectAnimator.ofFloat(img, "scaleX", 1f, 1.3f, 0.5f);
        b = ObjectAnimator.ofFloat(img, "scaleY", 1f, 1.3f, 0.5f);
        c = ObjectAnimator.ofFloat(img, "alpha", 1f, 0.2f);


        a.setDuration(400);
        b.setDuration(400);

        c.setDuration(400);

        final AnimatorSet p = new AnimatorSet();
        p.play(a).with(b).with(c);

        // textchange gets no duration of its own, so the text fade keeps the animator's default
        // length.
        ObjectAnimator textchange = ObjectAnimator.ofFloat(textView, "alpha", 0.2f, 1f);
        c.setDuration(400);
        final AnimatorSet alpha = new AnimatorSet();
        alpha.play(textchange);
        alpha.addListener(listener);

        p.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The text fade starts only on a normal end of the icon step. If the icon step is
                // cancelled, the text fade never runs.
                alpha.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        p.start();
    }


    /**
     * Launches the security-scan result screen with no transition animation, passing the process
     * type and the source id.
     */
    public void openResultActivity() {

        if (interruptDialog != null) {
            interruptDialog.dismiss();
        }

        Intent intent = new Intent(this, ScanResultActivity.class);

        intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        // The value -1 means no source was set. It is replaced by requestCode2, and that
        // replacement stays in sourceFromId for later launches.
        if (sourceFromId == -1) {
            sourceFromId = Constant.PrefKeys.RequestCodes.requestCode2;
        }
        intent.putExtra(Constant.PrefKeys.keySource, sourceFromId);

        MainActivity.this.startActivity(intent);
        overridePendingTransition(0, 0);


    }


    private void onHideFragment() {
        rl_three_main.setAlpha(1f);
    }


    private TextView tv_progress;
    private TextView tv_unit;

    /**
     * Called when progress reaches 94. The spinner fades out over 800 ms while it keeps rotating;
     * onFindGarbage cancels the rotation afterwards.
     */
    public void overScanAnimation() {
        isScanning = false;
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(img_progress, "alpha", 1f, 0f);
        fadeOut.setDuration(800);
        fadeOut.start();
    }


    /**
     * Chain of steps. The toolbar slides up, the bottom bar and theme image slide down, and
     * rl_scan grows 1.0 → 1.4 (s1) and then shrinks to 0.5 while fading. Next rl_scan becomes GONE
     * and set_progress plays, and only when that ends does ScanManager.startScan run. With the
     * durations below, that is about 300 + 300 + 400 = 1000 ms after the call.
     */
    public void startScanAnimation() {


        isScanning = true;
        ScanManager.getInstance().saveVirusScanTime();
        // Each scan gets a fresh ScanInfo. The stage callbacks fill it in and onFindGarbage sends
        // it as JSON. isFirstScan is stored as "1" or "0".
        scanInfo = new ScanInfo();

        if (SettingsStore2.getInstance().isFirstScan()) {
            scanInfo.setIsFirstScan("1");
        } else {
            scanInfo.setIsFirstScan("0");
        }

        startTime = System.currentTimeMillis();
        if (tv_scan_message != null) {
            tv_scan_message.setText(getResources().getText(R.string.message_scanning_risks));
        }
        rl_main_virus.setAlpha(1f);
        rl_main_garbage.setAlpha(0.2f);
        rl_main_privacy.setAlpha(0.2f);
        rl_virus.setBackgroundResource(R.drawable.bg_scan_bottom);
        rl_garbage.setBackgroundResource(R.drawable.bg_scan_bottom);
        rl_privacy.setBackgroundResource(R.drawable.bg_scan_bottom);

        // The drawer stays locked shut while scanning. stopScan unlocks it, and so does the 1000
        // ms runnable after the garbage stage.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        // The bottom bar moves down by main_menu_height plus img_theme's current height, so it
        // clears the screen. That height is read now and is 0 if img_theme has not been laid out
        // yet.
        ObjectAnimator b = ObjectAnimator.ofFloat(rl_bottom, "translationY", 0f, (int) getResources().getDimension(R.dimen.main_menu_height) + img_theme.getHeight());
        b.setDuration(300);
        final TranslateAnimation ta2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        final TranslateAnimation ta3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);

        // The theme image drops by main_margin_bottom plus its own height, over 300 ms.
        ObjectAnimator b2 = ObjectAnimator.ofFloat(img_theme, "translationY", 0f, (int) getResources().getDimension(R.dimen.main_margin_bottom) + img_theme.getHeight());
        b2.setDuration(300);
        b2.start();
        final ScaleAnimation s1 = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        final AlphaAnimation a1 = new AlphaAnimation(1.0f, 0.0f);


        final ScaleAnimation s2 = new ScaleAnimation(1.4f, 0.5f, 1.4f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // The true argument makes the fade and the shrink share one interpolator, so both stay in
        // step over the same 300 ms.
        final AnimationSet animationSet = new AnimationSet(true);
        a1.setDuration(300);
        s2.setDuration(300);
        s1.setDuration(300);
        animationSet.addAnimation(a1);
        animationSet.addAnimation(s2);

        ta.setDuration(300);
        ta.setFillAfter(true);
        b.setDuration(300);
        ta2.setDuration(300);
        ta3.setDuration(300);

        // ta has fillAfter set, so the toolbar stays off-screen until ta's end listener starts ta2
        // to slide it back in.
        toolbar.startAnimation(ta);
        b.start();

        rl_scan.startAnimation(s1);
        // Turned off for the grow-and-shrink so a second tap cannot start a second scan. It is
        // turned back on once rl_scan is GONE.
        rl_scan.setClickable(false);


        // The spinner stays hidden through the transition. set_progress's end fades it in over
        // 1000 ms.
        img_progress.setAlpha(0f);
        ObjectAnimator alpha_progress = ObjectAnimator.ofFloat(rl_progress, "alpha", 0.6f, 1f);
        alpha_progress.setDuration(200);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rl_progress, "scaleX", 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rl_progress, "scaleY", 1.3f, 1f);

        scaleX.setDuration(300);
        scaleY.setDuration(300);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(rl_text, "alpha", 0.0f, 1.0f);
        alpha.setDuration(400);
        final AnimatorSet set_progress = new AnimatorSet();
        set_progress.play(scaleX).with(scaleY).with(alpha_progress).with(alpha);

        s1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The shrink-and-fade set runs only after the 300 ms grow has finished.
                rl_scan.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        set_progress.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {


            }

            // At this point the scan starts, with mIStageChange as the callback for all stage,
            // progress and level events. Every counter and color update during the scan comes from
            // there.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 开始扫描

                ScanManager.getInstance().startScan(mIStageChange);

                ObjectAnimator alpha_img_progress = ObjectAnimator.ofFloat(img_progress, "alpha", 0.0f, 1.0f);
                alpha_img_progress.setDuration(1000);
                alpha_img_progress.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {


            }

            @Override
            public void onAnimationRepeat(Animator animation) {


            }
        });
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The progress ring replaces the button here. Setting rl_scan to GONE is what the
                // touch listener, onKeyDown and changeBackgroundColor read as the scanning state.
                rl_progress.setVisibility(View.VISIBLE);
                img_ripple2.setVisibility(View.VISIBLE);
                img_ripple.setVisibility(View.GONE);
                rl_scan.setVisibility(View.GONE);

                changeBackgroundColor();

                // Safe to turn clicks back on because rl_scan is now GONE. recoverPreScan or
                // stopScan make it visible again.
                rl_scan.setClickable(true);
                // Swaps to the faster 800 ms scanning ripple, starting at 1.125.
                animaRipple(800, 1.125f);
                set_progress.start();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ta.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Runs while the toolbar is off-screen. The idle content is hidden and the scan
                // panels are shown before the toolbar slides back in.
                rl_top.setVisibility(View.GONE);
                rv_card.setVisibility(View.GONE);

                rl_scan_top.setVisibility(View.VISIBLE);
                rl_scan_bottom.setVisibility(View.VISIBLE);

                img_theme.setVisibility(View.GONE);
                tv_message.setVisibility(View.GONE);
                img_arrow.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                img_level.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);


                toolbar.startAnimation(ta2);
                rl_scan_bottom.startAnimation(ta3);

                // The counters are reset to "0" and hidden behind their icons until each stage's
                // changeAnimator reveals them.
                tv_garbage.setText("0");
                tv_private.setText("0");
                tv_virus.setText("0");
                tv_garbage.setVisibility(View.GONE);
                tv_private.setVisibility(View.GONE);
                tv_virus.setVisibility(View.GONE);
                tv_unit.setVisibility(View.GONE);
                img_garbage.setVisibility(View.VISIBLE);
                img_virus.setVisibility(View.VISIBLE);
                img_private.setVisibility(View.VISIBLE);

                tv_top_tltle.setText(getResources().getText(R.string.message_top_scanning));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // One turn every 600 ms at constant speed, repeated until onFindGarbage or stopScan
        // cancels it.
        progress_animator = ObjectAnimator.ofFloat(img_progress, "rotation", 0f, 360f);
        progress_animator.setDuration(600);
        progress_animator.setRepeatCount(ObjectAnimator.INFINITE);
        progress_animator.setRepeatMode(ObjectAnimator.RESTART);
        progress_animator.setInterpolator(new LinearInterpolator());
        progress_animator.start();


    }


    /**
     * 结束扫描
     */
    public void stopScan() {
        // Called when the interrupt dialog is confirmed. It puts back the whole idle layout,
        // unlocks the drawer and calls ScanManager.stopScan(true). In contrast, the normal end of
        // a scan passes false.
        isScanning = false;

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        rl_top.setVisibility(View.VISIBLE);
        rv_card.setVisibility(View.VISIBLE);
        rl_scan_top.setVisibility(View.GONE);
        rl_scan_bottom.setVisibility(View.GONE);
        img_theme.setVisibility(View.VISIBLE);
        tv_message.setVisibility(View.VISIBLE);
        img_arrow.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        img_level.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);
        rl_progress.setVisibility(View.GONE);
        img_ripple2.setVisibility(View.GONE);
        img_ripple.setVisibility(View.VISIBLE);
        rl_scan.setVisibility(View.VISIBLE);
        img_theme.setTranslationY(0);
        rl_bottom.setTranslationY(0);
        // This is called after the layout is restored. changeBackgroundColor comes next, so it
        // sees the visible rl_scan and picks the gradient.
        ScanManager.getInstance().stopScan(true);
        changeBackgroundColor();
        animaRipple(1200, 1.0f);
        progress_animator.cancel();
        if (shake_garbage != null) {
            shake_garbage.cancel();
            shake_virus.cancel();
            shake_private.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer sits on the END side. Back closes the drawer first and only then falls
        // through to the default handling.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {



        // Home clicks report codes: "0" scan, "3" menu, "1" booster, "4" phone boost, "5" CPU.
        // Each screen opened here gets requestCode2 as its source. The drawer items in onclick
        // pass requestCode4 instead.
        switch (v.getId()) {
            case R.id.rl_back:
                stop();
                break;
            case R.id.rl_scan:   // 开始扫描

                startScanAnimation();
                StatReporter.reportHomeClick("0");
                break;

            case R.id.rl_menu:   // 菜单    侧边栏

                StatReporter.reportHomeClick("3");

                try {
                    // DrawerLayout throws if no drawer has END gravity. The catch only logs that.
                    drawer.openDrawer(GravityCompat.END);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rl_booster:

                StatReporter.reportHomeClick("1");
                // When cleaning is needed the clean screen opens. Otherwise ResultSafetyActivity
                // opens directly with a clean space of 0 and no transition.
                if (AppConfig.getInstance().needsClean()) {
                    Intent intent = new Intent(this, CleanActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode2);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode2);
                    intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN);
                    intent.putExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace, 0L);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.rl_phone_booster:

                StatReporter.reportHomeClick("4");
                // A five-minute cooldown (300,000 ms). For example, a boost 2 minutes ago gives
                // 120,000, which is not over the limit, so the result screen opens with zero
                // values. If no time was stored, the default 0 makes the gap huge and the boost
                // screen opens.
                if (System.currentTimeMillis() - SettingsStore2.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L) > 5 * 60 * 1000) {
                    Intent intent = new Intent(this, PhoneBoostActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode2);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode2);
                    intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 0L);
                    intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }

                break;

            case R.id.rl_cpu:
                StatReporter.reportHomeClick("5");
                // Same five-minute cooldown as phone boost, using CPU_COOLER_LAST_TIME. Within the
                // window the result screen gets the current CPU temperature and a dropped
                // temperature of "0".
                if (System.currentTimeMillis() - SettingsStore2.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L) > 5 * 60 * 1000) {
                    Intent intent = new Intent(this, CpuCoolerActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode2);
                    intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CPU_COOLER);
                    intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuTemp, CoolerUtil.getCpuTemp());
                    intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp, "0");
                    intent.putExtra(Constant.PrefKeys.keyDoneWithType, Constant.DoneWithType.EMPTY);
                    MainActivity.this.startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public static void startMainActivity(Context context) {

        // The intent carries no extras, so handleMainIntent finds no intent type and only records
        // the home open.
        Intent intent = new Intent(context, MainActivity.class);

        context.startActivity(intent);
    }

    public View getRipple() {
        // Looked up on demand, so animaRipple still has a view to animate if it runs before
        // initView has set img_ripple.
        if (img_ripple == null) {
            img_ripple = (ImageView) findViewById(R.id.img_ripple);
        }
        return img_ripple;
    }

    @Override
    public void onclick(UIBean.NavigateItemType type) {

        // Menu clicks report their own codes, from "0" for the app locker through "11" for the CPU
        // cooler. Each target screen gets requestCode4 as its source. Booster, phone boost and CPU
        // cooler follow the same rules as the home buttons in onClick.
        switch (type) {

            case Booster:
                StatReporter.reportMenuClick("1");
                if (AppConfig.getInstance().needsClean()) {
                    Intent intent = new Intent(this, CleanActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                    intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN);
                    intent.putExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace, 0L);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;


            case PhoneBooster:
                StatReporter.reportMenuClick("2");
                if (System.currentTimeMillis() - SettingsStore2.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L) > 5 * 60 * 1000) {
                    Intent intent = new Intent(this, PhoneBoostActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                    intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 0L);
                    intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;

            // Battery always opens the scan screen, with no cooldown check.
            case Batter:
                StatReporter.reportMenuClick("3");
                Intent intent = new Intent(this, BatteryScanActivity.class);
                intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                startActivity(intent);

                break;
            case FeedBack:
                StatReporter.reportMenuClick("8");
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case Setting:
                StatReporter.reportMenuClick("10");
                startActivity(new Intent(this, SettingActivity.class));


                break;
            case Share:
                StatReporter.reportMenuClick("9");


                AppUtils.shareApp(this,
                        AppManager.getInstance().getResourceManager().getShareImagePath("share_app.png"), "", "title", "subject", getString(R.string.share_title));


                break;

            case Update:
                StatReporter.reportMenuClick("6");
                // With an update available, the latest version is stored and the drawer is
                // refreshed before the market opens for this app's package. Without one, a long
                // toast appears 30 px above the bottom.
                if (UpdateChecker.getInstance(this).hasUpdate()) {
                    SettingsStore2.getInstance().setAppNeedUpdateVersion(UpdateChecker.getInstance(this).getLatestVersion());
                    if (navigationView != null) {
                        navigationView.refresh();
                    }

                    MarketLauncher.openMarket(this, MyApp.getInstance().getPackageName());
                } else {

                    String text = getResources().getString(R.string.upgrade_no_update);

                    Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 30);
                    toast.show();



                }
                break;
            case APPLOCKER:
                StatReporter.reportMenuClick("0");

                // The click is stored before the locker opens, so other screens can tell the user
                // has visited it.
                SettingsStore2.getInstance().setAppLockClickState(true);

                Intent appLocker_Intent = new Intent(this, AppLockerActivity.class);
                appLocker_Intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                startActivity(appLocker_Intent);
                break;
            case SdScan:
                StatReporter.reportMenuClick("5");
                Intent sdScan_Intent = new Intent(this, DeepScanActivity.class);
                sdScan_Intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                startActivity(sdScan_Intent);

                break;
            case CPUCOOL:
                StatReporter.reportMenuClick("11");
                if (System.currentTimeMillis() - SettingsStore2.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L) > 5 * 60 * 1000) {
                    Intent cpuCooler_Intent = new Intent(this, CpuCoolerActivity.class);
                    cpuCooler_Intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                    startActivity(cpuCooler_Intent);
                } else {
                    Intent cpuCooler_Intent = new Intent(MainActivity.this, ResultSafetyActivity.class);
                    cpuCooler_Intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
                    cpuCooler_Intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CPU_COOLER);
                    cpuCooler_Intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuTemp, CoolerUtil.getCpuTemp());
                    cpuCooler_Intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp, "0");
                    cpuCooler_Intent.putExtra(Constant.PrefKeys.keyDoneWithType, Constant.DoneWithType.EMPTY);
                    MainActivity.this.startActivity(cpuCooler_Intent);
                    overridePendingTransition(0, 0);
                }
                break;
            case NOTIFICATION_CLEANER:
                // If the permission is there, aggregation starts and is given
                // ResultSafetyActivity's class name. Otherwise the permission is requested.
                // Neither this item nor OneTap reports a menu stat.
                if (NotiAggregate.checkPermision(MainActivity.this)) {
                    boolean re = NotiAggregate.startAggregate(MainActivity.this, ResultSafetyActivity.class.getName());
                    if (re) {
                    }
                } else {
                    NotiAggregate.getPermision(MainActivity.this);
                }
                break;
            case OneTap:
                OneTapManager.getInstance().start(MyApp.getAppContext(), "MAIN");
                break;
        }


        // Runs after every branch, so every drawer item closes the drawer, including ones whose
        // screen failed to open.
        drawer.closeDrawer(GravityCompat.END);


    }

    /**
     * A BannerSlot event recomputes the headline and level from stored data.
     */
    public void onEventMainThread(Placeholders.BannerSlot msg) {
        initLevelMessage();
    }

    /**
     * A ButtonSlot event makes the stage tiles fully visible again.
     */
    public void onEventMainThread(Placeholders.ButtonSlot msg) {
        onHideFragment();
    }

    /**
     * An ImageSlot event refreshes or inserts the scan-result card.
     */
    public void onEventMainThread(Placeholders.ImageSlot msg) {
        updateHomeShareCard();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is passed straight in, so rescan and score requests also work when the
        // activity is already running. The home cards are then refreshed.
        handleMainIntent(intent);

        updateHomeCard();


    }


    private void tryShowLockerDialog() {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 comes from initPermission's camera request. The SDK check limits this
        // handling to runtime-permission platforms.
        if (requestCode == 3
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // A denial only clears the stored camera flag if PermissionHelper also reports
                    // the permission as missing. The next initPermission then takes the
                    // access-and-guide path.
                    if ((grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            && !PermissionHelper.hasPermission(this, permissions[i])) {
                        SettingsStore2.getInstance().setCameraPermission(false);
                    }
                }
                // The follow-up work runs once, after the whole result array has been checked.
                if (PermissionHelper.isGranted(this)) {
                    actionAfterGrantPermission();
                }
            }


        }
    }


    public static void initPermissionGuideView(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // 类型
        int layoutType;
        // The overlay type depends on the platform: TYPE_TOAST from KitKat on, TYPE_SYSTEM_ALERT
        // before that. The window fills the screen, is centered, and uses a translucent format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.type = layoutType;
        // 设置flag
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        // 不设置这个弹出框的透明遮罩显示为黑色
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        // The guide removes itself from the window manager when it is dismissed. The final
        // windowManager local is what the dismiss callback uses.
        final PermissionGuideView guideView = new PermissionGuideView(context);
        guideView.setOnPopViewDismissListener(new PermissionGuideView.DismissListener() {
            @Override
            public void onDismiss() {
                windowManager.removeView(guideView);
            }
        });
        windowManager.addView(guideView, layoutParams);

    }

    private void initPermission() {

        // If the stored camera flag is false, access is requested and the overlay guide appears
        // 500 ms later on the main looper. Otherwise a normal runtime request for CAMERA goes out
        // with code 3.
        if (!SettingsStore2.getInstance().isCameraPermission()) {
            PermissionHelper.requestAccess(this);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPermissionGuideView(MainActivity.this);
                }
            }, 500);
        } else {

            // The answer comes back in onRequestPermissionsResult under request code 3.
            PermissionHelper.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,},
                    3);

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 is a return from a settings screen. The follow-up runs only if
        // PermissionHelper now reports the permission as granted.
        if (requestCode == 2) {
            if (PermissionHelper.isGranted(this)) {
                actionAfterGrantPermission();
            }
        }
    }

    void actionAfterGrantPermission() {

        // Any exception from starting the module or saving the target path is swallowed without a
        // log.
        try {
            ModuleLoader.getInstance(MyApp.getAppContext()).start();
            AppUtils.saveTargetPath(MyApp.getAppContext(), AppUtils.getTargetPath());

        } catch (Exception e) {
        }

    }

    /**
     * 处理传过来的intent, 在onCreate和onNewIntent中
     *
     * @param intent
     */
    private void handleMainIntent(Intent intent) {


        // Runs on every call, before the null check.
        if (sourceFromId == Constant.PrefKeys.RequestCodes.requestCode16) {
            AppUtils.setFirstLaunchFlag(this, false);
        }

        // Counts the home open even when the intent is null.
        SettingsStore2.getInstance().recordAppOpenHome();

        // After this, only intents with a non-empty type string trigger any further action.
        if (intent == null) {
            return;
        }

        String intentType = intent.getStringExtra(Constant.IntentKeys.intentTypeKey);
        if (!TextUtils.isEmpty(intentType)) {

            if (intentType.equals("com.doctor.cleaner.antivirus.INTNT_TYPE_SCORE_DIALOG")) {

                int num = intent.getIntExtra("com.doctor.cleaner.antivirus.PARAMS_QUESTION_NUM", 0);
                // A question number of 0 or less, including a missing extra, goes to
                // tryShowLockerDialog instead of the score dialog.
                if (num <= 0) {
                    tryShowLockerDialog();
                } else {

                    /**记录第一次扫描的时间*/
                    if (TextUtils.isEmpty(PrefsUtil.getString(MyApp.getAppContext(), "FIRST_SCAN_TIME", ""))) {

                        // The first scan day is stored once, as yyyy-MM-dd, and never overwritten
                        // afterwards.
                        PrefsUtil.putString(MyApp.getAppContext(), "FIRST_SCAN_TIME", dateFormat.format(new Date()));
                        ALog.d("ScoreManager", 4, "记录首次扫描时间点 ：" + dateFormat.format(new Date()));
                    }


                    // The score dialog needs RatingManager's approval. If it refuses, the locker
                    // path is taken instead.
                    if (RatingManager.getInstance(this).canShowRating()) {
                        ScoreDialog scoreDialog = new ScoreDialog(this);
                        scoreDialog.setQuestionNum(num);
                        scoreDialog.show();
                    } else {
                        tryShowLockerDialog();
                    }
                }
            } else if (intentType.equals("com.doctor.cleaner.antivirus.INTNT_TYPE_RESCAN")) {
                // A rescan intent runs the same transition as tapping the scan button.
                startScanAnimation();

            } else if (intentType.equals("com.doctor.cleaner.antivirus.INTNT_TYPE_OPEN_APPLOCKER")) {
            } else if (intentType.equals("com.doctor.cleaner.antivirus.INTNT_TYPE_OPEN_APPLOCKER_SNOOPER")) {

            }
        }
    }


    @Override
    protected void onDestroy() {

        // The two reported statuses are inverted relative to each other: notification aggregation
        // sends "0" when it is open, while push sends "1" when it is enabled.
        StatReporter.reportNotifyStatus(NotiAggregate.isOpen(this) ? "0" : "1");
        AnalyticsSdk.getInstance(this).setProperty("app_nf_open_status", AlarmScheduler.isPushEnabled(this) ? "1" : "0");

        AppUtils.release(this);

        // Cleared before super.onDestroy, so the repeating pulse and any delayed layout restores
        // do not run on a destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        EventHub.getInstance().unregister(this);
        // All cards seen during this session are reported in one batch, and only if at least one
        // was recorded.
        if (mShowAnalyseList.size() > 0) {
            StatReporter.reportAnalyse(mShowAnalyseList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and back with the drawer open (onBackPressed closes it), take the default way.
        if (keyCode != KeyEvent.KEYCODE_BACK || drawer.isDrawerOpen(GravityCompat.END)) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While scanning, back asks for confirmation through stop() instead of leaving the
                // screen.
                if (rl_scan.getVisibility() == View.GONE) { // 扫描状态下
                    stop();
                } else {

                    // Double-back to exit. The first press only stores the time. A second press
                    // within 2000 ms exits. For example, presses at t and t + 1500 exit, while a
                    // press at t + 2500 just starts a new window.
                    if ((System.currentTimeMillis() - mLastBackTime) > 2000) {
                        mLastBackTime = System.currentTimeMillis();
                    } else {
                        AlarmScheduler.getInstance(this).showTip(PushConstants.TipType.TOAST, "PUSH_DAILY_FIRST_EXIST");

                        // The exit page (ad of 00502) when the inner config asks for it, else a plain finish.
                        InnerSdk.getInstance().startEndActivity(this);
                        // Without an exit page home is finishing and the other screens close with it; behind the
                        // page everything stays until its Exit (InnerSdk.closeActivity), so Cancel returns home.
                        if (isFinishing()) {
                            ActivityStack.getInstance().finishTop();
                            ExitHelper.getInstance().clearAll();
                        }
                    }

                }

                break;
        }
        // Back is handled above, so it does not go on to onBackPressed.
        return true;
    }

    private void stop() {
        // isScanning is cleared as soon as the prompt opens, even if the user then cancels and the
        // scan keeps running.
        isScanning = false;

        // The dialog is created on first use and reused after that. A new callback is set each
        // time it is shown.
        if (interruptDialog == null) {
            interruptDialog = new InterruptDialog(this);
        }
        // If the dialog is already up, nothing happens, so repeated back presses do not stack
        // dialogs or report the show twice.
        if (!interruptDialog.isShowing()) {
            StatReporter.reportStopDialogShow();
            interruptDialog.setCallback(new InterruptDialog.Callback() {
                @Override
                public void onConfirm() {
                    StatReporter.reportStopConfirm();
                    stopScan();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    /**
     * Set when a scan starts. onFindGarbage subtracts it to get the scan time it reports.
     */
    private long startTime = 0;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private boolean isAppLockFullDialogShowed = false;


    /**
     * Receives scan events from ScanManager.startScan. The three result stages drive the
     * icon-to-number animation and fill scanInfo. onProcessing updates the percentage, and
     * onStageChange starts the first shake.
     */
    private final IStageChange mIStageChange = new IStageChange() {

        @Override
        public void onFindVirus(final Map<String, AppInfo2> mVirusMap, final Map<String, AppInfo2> mRiskMap, final long time) {
            if (tv_scan_message != null) {
                tv_scan_message.setText(getResources().getText(R.string.message_scanning_privacy));
            }


            // The virus stage ends its own shake. When its reveal finishes, or is cancelled, the
            // private icon starts shaking next.
            shake_virus.cancel();
            changeAnimator(img_virus, tv_virus, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Uses the same total as onScanLevelChange: the virus-map entries plus the
                    // danger items.
                    int num = mVirusMap.size() + ScanManager.getInstance().getDangerItemCount();
                    tv_virus.setText(num + "");
                    onScanLevelChange(ScanType.VIRUS, true);
                    img_virus.setVisibility(View.GONE);
                    tv_virus.setVisibility(View.VISIBLE);
                    rl_virus.setBackgroundResource(R.drawable.bg_scan_bottom_alpha);


                    rl_main_virus.setAlpha(1f);
                    rl_main_garbage.setAlpha(0.2f);
                    rl_main_privacy.setAlpha(1f);


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shake_private.start();
                    recoveryAnimator(img_virus);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    shake_private.start();
                    recoveryAnimator(img_virus);

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Only the sizes and lists go into scanInfo here. The virus map keys go into the MD5
            // list, and the package and app names come from each entry's AppInfo2.
            scanInfo.setVirusSize(mVirusMap.size());
            scanInfo.setRiskSize(mRiskMap.size());

            List<String> pglist = new ArrayList<>();
            List<String> md5list = new ArrayList<>();
            List<String> listpgs = new ArrayList<>();
            List<String> listNames = new ArrayList<>();

            for (Map.Entry<String, AppInfo2> en : mVirusMap.entrySet()) {
                md5list.add(en.getKey());
                pglist.add(en.getValue().getPackageName());
            }
            for (Map.Entry<String, AppInfo2> en : mRiskMap.entrySet()) {
                listpgs.add(en.getValue().getPackageName());
                listNames.add(en.getValue().getAppName());
            }
            scanInfo.setRiskNameList(listNames);
            scanInfo.setRiskPgList(listpgs);
            scanInfo.setVirusMD5List(md5list);
            scanInfo.setVirusPgList(pglist);
        }


        @Override
        public void onFindPrivate(final int mIssueCount) {

            if (tv_scan_message != null) {
                tv_scan_message.setText(getResources().getText(R.string.message_scanning_junk));
            }

            // The virus shake is cancelled again as well, in case the virus stage never arrived to
            // stop it.
            shake_private.cancel();
            shake_virus.cancel();

            changeAnimator(img_private, tv_private, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // The count shown is the number passed in. onScanLevelChange(PRIVATE)
                    // recomputes the level from ScanManager's own counts.
                    tv_private.setText(mIssueCount + "");
                    onScanLevelChange(ScanType.PRIVATE, true);
                    img_private.setVisibility(View.GONE);
                    tv_private.setVisibility(View.VISIBLE);

                    //点亮效果开启
                    rl_main_virus.setAlpha(1f);
                    rl_main_garbage.setAlpha(1f);
                    rl_main_privacy.setAlpha(1f);
                    rl_privacy.setBackgroundResource(R.drawable.bg_scan_bottom_alpha);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shake_garbage.start();
                    recoveryAnimator(img_private);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    shake_garbage.start();
                    recoveryAnimator(img_private);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            // Browser, search and clipboard counts are read from ScanManager at this moment, not
            // taken from the callback's argument.
            scanInfo.setBrowserSize(ScanManager.getInstance().getCardItems().size());
            scanInfo.setSearchSize(ScanManager.getInstance().getSiItems().size());
            scanInfo.setShearPlateSize(ScanManager.getInstance().getClipboardCount());
        }

        @Override
        public void onFindClipboard(String mIssueCount) {

        }

        @Override
        public void onFindGarbage(final long mJunkSize) {


            // Garbage is the last stage, so the spinner and all three shakes stop here.
            progress_animator.cancel();
            shake_garbage.cancel();
            shake_private.cancel();
            shake_virus.cancel();

            img_progress.setAlpha(0f);

            // The first-scan flag and the last scan time are stored as soon as the garbage stage
            // arrives, before its animation. initLevelMessage and the home cards read them later.
            SettingsStore2.getInstance().setFirstScan(false);
            SettingsStore2.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());


            changeAnimator(img_garbage, tv_garbage, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    tv_garbage.setText(AppUtils.formatSizeNumber(mJunkSize) + "");
                    tv_unit.setText(AppUtils.formatSizeUnit(mJunkSize));
                    onScanLevelChange(ScanType.GARBAGE, true);
                    img_garbage.setVisibility(View.GONE);
                    tv_garbage.setVisibility(View.VISIBLE);
                    tv_unit.setVisibility(View.VISIBLE);
                    rl_garbage.setBackgroundResource(R.drawable.bg_scan_bottom_alpha);

                    rl_main_virus.setAlpha(1f);
                    rl_main_garbage.setAlpha(1f);
                    rl_main_privacy.setAlpha(1f);


                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Only a scan still in progress (rl_scan hidden) goes on to the result screen.
                    // If stopScan already restored the idle layout, the reveal just ends.
                    if (rl_scan.getVisibility() != View.VISIBLE) {

                        onScanOverAnimator();
                        recoveryAnimator(img_garbage);
                        // One second after the fade starts, the scanning message, the drawer lock
                        // and the tile alpha are reset, ready for the next scan.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (tv_scan_message != null) {
                                    tv_scan_message.setText(getResources().getText(R.string.message_scanning_risks));
                                }
                                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                rl_three_main.setAlpha(1f);
                            }
                        }, 1000);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The reported garbage size is read from ScanManager, not taken from the mJunkSize
            // argument.
            scanInfo.setGarbageSize(ScanManager.getInstance().getJunkSize());

            scanInfo.setScanTime((System.currentTimeMillis() - startTime) + "");

            // overType is "2" when the virus scan ran over its time limit and "1" otherwise. The
            // whole scanInfo is sent as JSON.
            if (ScanManager.getInstance().isScanOverTime()) {
                scanInfo.setOverType("2");
            } else {
                scanInfo.setOverType("1");
            }

            StatReporter.reportScanResult(new Gson().toJson(scanInfo));
        }


        @Override
        public void onProcessing(float curProcess) {
            // The cast truncates, so any value from 94.0 up to 94.99 counts as 94. Each such call
            // starts overScanAnimation again.
            int progress = (int) curProcess;
            tv_progress.setText(progress + "");

            // At 94 % the spinner starts fading, so it is gone by the time the garbage stage
            // arrives.
            if (progress == 94) {
                overScanAnimation();
            }
            mProgressView.onProcessChange(progress);

        }

        @Override
        public void onStageChange(StageType stageType) {
            // Only two stage types have cases. Every other stage type is ignored.
            switch (stageType) {
                case STAET:
                    isScanning = true;
                    break;
                case START_VIRUSES: // 开始扫描安全
                    // Posted to the main handler because this is where a view animation starts and
                    // a text is set.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            shake_virus.start();
                            if (tv_scan_message != null) {
                                tv_scan_message.setText(getResources().getText(R.string.message_scanning_risks));
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public void onSecurityLevelChange(CloudScanModels.SecurityLevel oldLevel, CloudScanModels.SecurityLevel newLevel) {
            doSecurityLevelChange(oldLevel, newLevel);
        }

        @Override
        public void onCheckRealTimeProtection() {
            logTest("changeLevel:");
            // A real-time protection check recomputes the level through the VIRUS path. That path
            // only changes the screen when virusCount is above 0, and it does not store the scan
            // time.
            onScanLevelChange(ScanType.VIRUS, true);
        }


        @Override
        public void onSingleScan(String id, String name, String currentAction) {

        }
    };
    UpgradeDialog mUpgradeDialog = null;

    private ScanInfo scanInfo;

    /**
     * Starts at RISK, so the first animated change in changeTheme begins from the yellow color.
     */
    public CloudScanModels.SecurityLevel currentLevel = CloudScanModels.SecurityLevel.RISK;

    /**
     * Set to true when a scan starts, and back to false in overScanAnimation, stop and stopScan.
     */
    boolean isScanning = false;

    private Runnable closeDrawer = new Runnable() {

        @Override
        public void run() {
            drawer.closeDrawers();
        }
    };
    /**
     * Time of the last back press that opened the 2000 ms double-back window. 0 means no press
     * yet.
     */
    private long mLastBackTime = 0;


    /**
     * The card list that the adapter shows. Its positions must match rv_card's child indexes,
     * because getAnalyseEnumNum looks cards up by those indexes.
     */
    private List<BaseHomeCardData> mCardData = new ArrayList<>();

    private void initHomeCard() {

        initHomeCardData();

        // Vertical scrolling is switched off in the card list, so only the outer scrollView moves,
        // and it fires the scroll-stop callback below.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mHomeCardAdapter = new HomeCardAdapter(this, mCardData);
        rv_card.setLayoutManager(mLayoutManager);
        rv_card.setItemAnimator(new SlideInLeftAnimator());

        rv_card.setAdapter(mHomeCardAdapter);

        // The list's starting top is captured 500 ms after setup, once layout has placed it. Until
        // then it stays 0.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                int[] location = new int[2];
                rv_card.getLocationOnScreen(location);

                origin_rv_card_Y = location[1];
            }
        }, 500);
        scrollView.setOnScrollerListener(new MainScrollView.OnScrollerListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollStop() {

                int[] location = new int[2];
                rv_card.getLocationOnScreen(location);

                int current_rv_card_Y = location[1];

                WindowManager wm = (WindowManager) MainActivity.this.getSystemService(Context.WINDOW_SERVICE);
                int screen_h = wm.getDefaultDisplay().getHeight();

                // How far the list moved up since the start. For example, an origin of 1200 and a
                // current top of 800 give 400.
                int roll_slid_y = origin_rv_card_Y - current_rv_card_Y;

                // The indexes of cards that now count as seen go to getAnalyseEnumNum, which
                // records each card at most once.
                getAnalyseEnumNum(getCanAnalyseIndexes(roll_slid_y, origin_rv_card_Y, current_rv_card_Y, screen_h));


            }

        });

    }


    // 1/3显示
    private List<Integer> getCanAnalyseIndexes(int roll_slid_y, int origin_rv_card_y, int current_rv_card_y, int screen_h) {
        // Picks the card indexes that count as shown, using sizes in screen pixels. roll_slid_y is
        // how far the list has moved up since start. origin_rv_card_y is the list's starting top.
        // current_rv_card_y is its current top. adjust_y is the running bottom edge of card
        // i, measured from the list's top and including the item gap. In both branches,
        // roll_slid_y + bottom_h equals screen_h minus the current top, which is the screen's
        // bottom edge in that same frame. The child index i is used as the position in mCardData
        // by getAnalyseEnumNum.
        List<Integer> indexes = new ArrayList<>();

        // The screen height below the list's starting top. For example, a 1920 px screen with the
        // origin at 1200 gives 720.
        int bottom_h = screen_h - origin_rv_card_y;

        int adjust_y = 0;
        for (int i = 0; i < rv_card.getChildCount(); i++) {
            int mChildCardHeight = rv_card.getChildAt(i).getHeight();
            mChildCardHeight += (int) getResources().getDimension(R.dimen.home_card_item_gap_top);

            adjust_y += mChildCardHeight;
            // Applies while the list top is still on screen. With bottom_h 720, no scroll and 300
            // px cards, cards 0 and 1 (bottoms 300 and 600) are added. Card 2 (bottom 900) sticks
            // out 180 px, a rate of 0.6, so it is skipped.
            if (roll_slid_y <= origin_rv_card_y) {


                int over_bottom_h = adjust_y - (roll_slid_y + bottom_h);

                if (adjust_y < roll_slid_y + bottom_h) {
                    indexes.add(i);

                } else {
                    // A card sticking out below the screen still counts when at most a third of it
                    // is hidden. For example, a bottom of 800 with a 300 px card is 80 px over, a
                    // rate of 0.27, so it is added and the loop stops.
                    float can_show_area_h_rate = (float) over_bottom_h / mChildCardHeight;
                    if (can_show_area_h_rate <= 0.33333334f) {
                        indexes.add(i);
                        break;
                    }
                }
            } else {
                // Applies once the list top has scrolled above the screen. top_h is how far it
                // went. For example, a current top of -300 gives top_h 300, and only cards whose
                // bottom lies below that line are considered.
                int top_h = Math.abs(current_rv_card_y);
                if (adjust_y >= top_h) { // 进入上部分

                    int over_can_show_h = adjust_y - top_h - screen_h;// 可以显示的高度


                    // Cards whose bottom reaches past the screen's bottom edge count if at most a
                    // third of their height is over. All other cards are judged by how much shows
                    // below the top edge.
                    if (adjust_y >= roll_slid_y + bottom_h) {
                        float can_show_area_h_rate = (float) over_can_show_h / mChildCardHeight;
                        if (can_show_area_h_rate <= 0.33333334f) {
                            indexes.add(i);
                        }

                    } else {
                        int over_can_show2_h = adjust_y - top_h;
                        float can_show_area_h_rate = (float) over_can_show2_h / mChildCardHeight;

                        // A card cut by the top edge counts when the visible part is at least two
                        // thirds of its height. For example, with top_h 300, a 400 px card ending
                        // at 800 shows 500 px (rate 1.25) and is added, while one ending at 400
                        // shows 100 px (0.25) and is not.
                        if (can_show_area_h_rate >= 0.6666667f) {
                            indexes.add(i);
                        }
                    }


                }
            }

        }

        return indexes;
    }

    private int shareCardPosition = 0;

    /**
     * The power and scan cards always come first in tmp, and the scan-result card is added only
     * once a scan has happened. The optional score card and the process card are always appended
     * after them.
     */
    private void initHomeCardData() {
        List<BaseHomeCardData> tmp = new ArrayList<>();

        tmp.add(CardFactory.homePowerCard(this));


        tmp.add(CardFactory.homeScanCard(this));


        // Before the first scan there is no result card. updateHomeShareCard inserts one later at
        // shareCardPosition.
        if (!SettingsStore2.getInstance().isFirstScan()) {
            tmp.add(CardFactory.scanResultCard(ScanManager.getInstance().getGlobalResult()));
        }


        // On the very first open the cards keep their fixed order. After that their order comes
        // from FunctionCardData.randomDistinctIndices over 0..n-1.
        if (SettingsStore2.getInstance().isFirstOpen()) {
            mCardData.addAll(tmp);
            SettingsStore2.getInstance().setFirstOpen(false);

        } else {

            int[] order = FunctionCardData.randomDistinctIndices(0, tmp.size() - 1, tmp.size());

            for (int i = 0; i < order.length; i++) {
                mCardData.add(tmp.get(order[i]));

            }
        }

        // The index right after the reorderable cards. For example, with three cards in tmp, a
        // later insert goes to position 3, ahead of the score and process cards.
        shareCardPosition = tmp.size();


        // The process card is added last in every case, so it stays at the end of the list.
        if (AppUtils.shouldShowScoreCard(this)) {

            mCardData.add(new ScoreHomeCardData());

        }

        // The security-scan process card always closes the list.
        mCardData.add(CardFactory.processHomeCard(AppEntity.ProcessType.SECURITY_SCAN));

    }


    /**
     * Called from onNewIntent. It only delegates to updateHomeNotificationCard.
     */
    private void updateHomeCard() {

        updateHomeNotificationCard();

    }

    private void updateHomeShareCard() {
        AppEntity.ScanCounters result = ScanManager.getInstance().getGlobalResult();
        if (!SettingsStore2.getInstance().isFirstScan()) {

            // The loop does not stop at the first match, so if several entries have the ShareCard
            // type, the last one is replaced.
            boolean hasShareCard = false;
            for (int i = 0; i < mCardData.size(); i++) {
                if (mCardData.get(i).getHomeCardType().equals(BaseHomeCardData.HomeCardType.ShareCard)) {
                    hasShareCard = true;
                    shareCardPosition = i;
                }
            }
            // An existing share-typed entry is replaced with a fresh result card. If there is
            // none, a new card is inserted at shareCardPosition. Nothing changes before the first
            // scan, but the adapter is refreshed either way.
            if (hasShareCard) {
                mCardData.set(shareCardPosition, CardFactory.scanResultCard(result));
            } else {
                mCardData.add(shareCardPosition, CardFactory.scanResultCard(result));

            }

        }
        // The adapter receives the same list object after every update.
        mHomeCardAdapter.update(mCardData);
    }

    private void updateHomeNotificationCard() {

    }


    private void initAppLockDialog() {

    }


    /**
     * Screen y of the card list's top when layout settled. It serves as the baseline for the
     * scroll-stop calculations.
     */
    private int origin_rv_card_Y = 0;
    /**
     * The distinct card kinds that scrolled into view this session. onDestroy reports them.
     */
    List<LibConstants.AnalyseMainCardEnum> mShowAnalyseList = new ArrayList<>();

    /**
     * Turns the visible indexes into card-kind values. Each card is marked the first time it is
     * seen, so scrolling past it again adds nothing.
     */
    private void getAnalyseEnumNum(List<Integer> need_handle_index) {
        LibConstants.AnalyseMainCardEnum am = LibConstants.AnalyseMainCardEnum.NONE;
        for (int i = 0; i < need_handle_index.size(); i++) {
            int index = need_handle_index.get(i);
            // Marking the card before switching on its type means a card is processed at most once
            // per session, whatever its type.
            if (!mCardData.get(index).isAnalysed()) {
                mCardData.get(index).setAnalysed(true);
                switch (mCardData.get(index).getHomeCardType()) {
                    case GeneralCard: {
                        HomeGeneralCardData.GeneralCardType gtt = ((HomeGeneralCardData) mCardData.get(index)).getType();
                        if (gtt == HomeGeneralCardData.GeneralCardType.BATTERY) {
                            am = LibConstants.AnalyseMainCardEnum.BATTERY;
                        } else if (gtt == HomeGeneralCardData.GeneralCardType.SDSCAN) {
                            am = LibConstants.AnalyseMainCardEnum.DEEP_SCAN;
                        } else if (gtt == HomeGeneralCardData.GeneralCardType.NOTIFICATION_CLEANER) {
                            am = LibConstants.AnalyseMainCardEnum.NOTIFICATION_CLEANER;
                        }

                    }
                    break;
                    case ShareCard:
                        am = LibConstants.AnalyseMainCardEnum.SHARE;
                        break;
                    case ScoreCard:
                        am = LibConstants.AnalyseMainCardEnum.SCORE;
                        break;
                    case FunctionCard:
                        am = LibConstants.AnalyseMainCardEnum.FUNCTION;
                        break;
                }
                // NONE is never recorded, and each kind appears in the list at most once however
                // many cards of that kind were seen.
                if (!mShowAnalyseList.contains(am) && am != LibConstants.AnalyseMainCardEnum.NONE) {
                    mShowAnalyseList.add(am);
                }
            }
        }
    }

    private HomeCardAdapter mHomeCardAdapter;

}
