/*
 * Decides whether to show an app-locker notification for one app, then builds and queues it. check
 * reads the rule item for this tag and how many times it has already pushed, then applies a wait.
 * Before the first push, the wait is a configured first interval counted from AlarmScheduler's
 * last send time. After an even, nonzero count, it is a configured snooper interval counted from
 * the last push. When allowed, sendPush validates the app info, loads the strings and the app
 * icon, and hands an AppLockerSnooperPush to push.
 */
package app.card;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;
import com.supo.applock.entity.AppInfo;

import lib.sdk.core.runtime.SdkInitializer;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class AppLockerSnooperPush2 extends PushCheck {

    /**
     * App shown in the notification; null makes sendPush return without pushing.
     */
    private AppInfo appInfo = null;

    public AppLockerSnooperPush2(AppInfo appInfo) {
        super();
        this.appInfo = appInfo;
    }

    @Override
    public String getTag() {
        return "PUSH_APP_LOCKER_SNOOPER";
    }

    void sendPush() {
        // Skips when the app is missing, has no icon or has an empty label, since the icon becomes
        // the notification bitmap and the label its extra text.
        if (appInfo == null || appInfo.getAppIcon(MyApp.getAppContext()) == null
                || TextUtils.isEmpty(appInfo.getAppLabel())) {

            ALog.d("PushManager", 2, "doCheck:" + getTag() + " not allow, " + "app info  null");
            return;
        }

        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext()).getPushConfigBean()
                .getRuleItemByName(getTag());
        String title = MyApp.getAppContext().getResources().getString(R.string.push_locker_app_guid_title);
        String desc = MyApp.getAppContext().getResources().getString(R.string.push_locker_app_guid_tips);
        String tips = MyApp.getAppContext().getResources().getString(R.string.push_locker_protected);
        Bitmap bmp = BitmapUtils.toBitmap(appInfo.getAppIcon(MyApp.getAppContext()));
        AppLockerSnooperPush pushItem = new AppLockerSnooperPush(title, desc, tips, bmp, 113, ruleItem);
        pushItem.extraText = appInfo.getAppLabel();
        push(pushItem);
    }

    @Override
    public void check() {
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().getRuleItemByName(getTag());
        // With no rule item for this tag, nothing is pushed and nothing is logged.
        if(ruleItem != null){
    		long now = System.currentTimeMillis();
    		long pushTimes = AppLockerPush.getPushTimes(MyApp.getAppContext(),ruleItem);
    		if(pushTimes == 0){
    			AlarmScheduler.getInstance(SdkInitializer.appContext);
    			// Config intervals are in seconds and are scaled by 1000 to compare with
    			// milliseconds; an interval of 172800 adds 172,800,000 ms to the last send time.
    			long allowedTime = AlarmScheduler.getLastSendTime(MyApp.getAppContext())+ConfigProvider.getInstance(SdkInitializer.appContext) .getPushConfigBean()
		    					.getFirstApplockInterval() * 1000l ;
    			if(allowedTime > now){
    				ALog.d("PushManager", 2, "doCheck:"+getTag()+" not allow, need 2 days later");
    				return;
    			} 		
    		}else{
		    		// Odd counts go straight to sendPush; only after 2, 4, 6 and so on does the
		    		// snooper interval since the last push have to pass.
		    		if((pushTimes%2 == 0 && pushTimes> 0) && AppLockerPush.getLastPushTime(MyApp.getAppContext(),ruleItem)+
		    				ConfigProvider.getInstance(SdkInitializer.appContext) .getPushConfigBean()
		    				.getSnooperApplockInterval() * 1000l > now){
		    			ALog.d("PushManager", 2, "doCheck:"+getTag()+" not allow, need 3 days later");
		    			return;
		    		}
    		 }
            ALog.d("PushManager", 2, "doCheck:" + getTag() + " allow " + pushTimes);
            sendPush();
    	}
    }

}
