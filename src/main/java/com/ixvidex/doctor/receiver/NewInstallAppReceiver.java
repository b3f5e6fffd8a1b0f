/*
 * Reacts to package install and removal broadcasts. A removal is passed to AlarmScheduler unless
 * it is one hard-coded package. An install starts a VirusScanManager scan of that package. Its
 * callback shows a danger notification for the first infected app, otherwise a risk notification
 * for the first risky app, otherwise schedules a toast tip. Both notification paths build a push
 * from string resources, the app icon and a ConfigProvider push rule, show it, record it with
 * AlarmScheduler, and may open a popup depending on the config.
 */
package com.ixvidex.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.ixvidex.doctor.R;

import lib.sdk.core.runtime.SdkInitializer;

import java.util.List;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.PushConstants;

import app.card.ConfigProvider;
import app.card.AlarmScheduler;
import app.card.BitmapUtils;
import app.card.RiskFondPush;
import app.card.NewInstallDangerPush;
import app.card.RiskFondRemindTip;
import app.card.DangerRemindTip;
import app.card.PushTipSchedule;

import app.result.VirusScanManager;
import app.result.ScanManager;
import app.scan.model.AppInfo2;

public class NewInstallAppReceiver extends BroadcastReceiver {
    String tag = "NewInstallAppReceiver";

    /**
     * Used for the first risky app. Unlike the danger path, it also needs isUsageTipEnabled() to
     * be true, and its popup is controlled by globRule.riskShowDialog.
     */
    private void showRiskNotification(Context context, AppInfo2 info){
        String act = context.getResources().getString(R.string.notification_check);
        String desc = context.getResources().getString(R.string.notification_app_desc);
        String title = context.getResources().getString(R.string.notification_risk_title);
        Bitmap largeIcon = BitmapUtils.toBitmap(info.getAppIcon(context));
        // Nothing is shown, recorded or popped up when the icon bitmap is null or the user turned
        // the risky-apps notification off (the switch canPush reads for PUSH_RISK_FOND).
        if(largeIcon!=null && ScanManager.getInstance().isUsageTipEnabled()){
            // Milliseconds divided by ten thousand: 1,234,567,890 gives 123,456, so pushes made
            // within the same ten-second window get the same id. That one id goes to the push, to
            // recordPush and to the popup, so all three refer to one notification.
            int pushId = (int)(System.currentTimeMillis()/10000);
            PushConfigBean.PushRuleItem bean = ConfigProvider.getInstance(context).getPushConfigBean().getRuleItemByName("PUSH_RISK_FOND");
            RiskFondPush push = new RiskFondPush(title,desc,act,largeIcon,info.getPackageName(),pushId,bean);
            push.appName = info.getAppName();
            RiskFondRemindTip remindTip = new RiskFondRemindTip(push);
            remindTip.show();
            // Uses SdkInitializer.appContext here instead of the context passed in.
            AlarmScheduler.getInstance(SdkInitializer.appContext).recordPush(info.getPackageName(),pushId);
            if(ConfigProvider.getInstance(context).getPushConfigBean().globRule.riskShowDialog) {
                ScanManager.getInstance().showPopupView(info,pushId);
            }
        }
    }

    /**
     * Follows the same steps as showRiskNotification but uses the fix texts and the
     * PUSH_NEW_INSTALL_DANGEROUS rule. It is gated only on the icon bitmap being non-null, and its
     * popup is controlled by globRule.virusShowDialog.
     */
    private void showDangerNotification(Context context,AppInfo2 info){
        String act = context.getResources().getString(R.string.notification_fix);
        String desc = context.getResources().getString(R.string.notification_danger_desc);
        String title = context.getResources().getString(R.string.notification_danger_title);
        Bitmap largeIcon = BitmapUtils.toBitmap(info.getAppIcon(context));
        if(largeIcon!=null){
            int pushId = (int)(System.currentTimeMillis()/10000);
            PushConfigBean.PushRuleItem bean = ConfigProvider.getInstance(context).getPushConfigBean().getRuleItemByName("PUSH_NEW_INSTALL_DANGEROUS");

            NewInstallDangerPush push = new NewInstallDangerPush(title,desc,act,largeIcon,info.getPackageName(),pushId,bean);
            push.appName = info.getAppName();
            DangerRemindTip remindTip = new DangerRemindTip(push);
            remindTip.show();
            AlarmScheduler.getInstance(SdkInitializer.appContext).recordPush(info.getPackageName(),pushId);
            if(ConfigProvider.getInstance(context).getPushConfigBean().globRule.virusShowDialog) {
                ScanManager.getInstance().showPopupView(info,pushId);
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(intent!=null) {
            String action = intent.getAction();
            // action is checked for null before equals because a broadcast may carry no action; an
            // intent matching neither action does nothing.
            if(action!=null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // A package broadcast's data URI has the form package:<name>, so the
                // scheme-specific part is the package name.
                String pkg = intent.getData().getSchemeSpecificPart();
                // Case-insensitive match; removal of this one package is not reported to
                // AlarmScheduler.
                if (pkg.equalsIgnoreCase("com.doctor.cleaner.antivirus")) return;
                AlarmScheduler.getInstance(context).onPackageRemoved(pkg);
            } else if(action!=null && action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                final String packageName = intent.getData().getSchemeSpecificPart();
                // The callback captures context and packageName, which is why both are declared
                // final.
                VirusScanManager.getInstance().scanApp(packageName, new VirusScanManager.IScanInstallApp() {
                    @Override
                    public void onScanNum(int num) {

                    }

                    @Override
                    public void onSingleScan(String s, String s1, String s2) {

                    }

                    @Override
                    public void onScanOverTime() {

                    }

                    @Override
                    public void onScanEnd(List<AppInfo2> infectedAppInfos, List<AppInfo2> riskAppInfos) {
                        // Infected apps take priority over risky ones, and only the first entry of
                        // either list gets a notification; a null list and an empty list are
                        // treated alike.
                        if (infectedAppInfos != null && infectedAppInfos.size() > 0) {
                            AppInfo2 appInfo = infectedAppInfos.get(0);
                            showDangerNotification(context, appInfo);
                        } else if (riskAppInfos != null && riskAppInfos.size() > 0) {
                            AppInfo2 appInfo = riskAppInfos.get(0);
                            showRiskNotification(context, appInfo);
                        } else {
                            // When the install is clean, this schedules a toast tip whose task
                            // always asks for notice and reports zero pushes.
                            PushTipSchedule task = new PushTipSchedule() {
                                @Override
                                public boolean isNeedNotice(){
                                    return true;
                                }

                                @Override
                                public int getBatteryLevel    () {
                                    return 999;
                                }

                                @Override
                                public int getPushCount       () {
                                    return 0;
                                }

                                @Override
                                public void onPushTimeUpdate  () {

                                }

                                @Override
                                public String getPackageName() {
                                    PackageManager pm = context.getPackageManager();
                                    String appName = "";
                                    try {
                                        PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
                                        ApplicationInfo ainfo = pinfo.applicationInfo;
                                        appName = ainfo.loadLabel(pm).toString();
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    return appName;
                                }
                            };
                            AlarmScheduler.getInstance(context).scheduleTip(PushConstants.TipType.TOAST,task);
                        }
                    }
                });
            }
        }
    }
}
