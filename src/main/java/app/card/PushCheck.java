/*
 * Shared base for push checks: subclasses supply a tag and a check routine, use canPush as a gate
 * and call push to queue a notification. canPush requires a network, a user switch that is on for
 * the known tags, an open rule item and a daily count below its limit. push hands the notification
 * to AlarmScheduler and stamps the check time under a per-tag preference key.
 */
package app.card;

import android.text.TextUtils;

import com.ixvidex.doctor.MyApp;

import lib.sdk.core.runtime.SdkInitializer;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

import app.result.ScanManager;

public abstract class PushCheck implements PushCheckable {

    protected String getCheckKey() {
        // One preference key per tag, for example check_PUSH_LOW_POWER.
        return "check_" + getTag();
    }
    
    protected void push(PushBase pushBase){
    	// A null notification is ignored, and the check time is not stamped.
    	if(pushBase!=null){
            AlarmScheduler.getInstance(MyApp.getAppContext()).addPush(pushBase);
            PrefsUtil.putLong(SdkInitializer.appContext, getCheckKey(), System.currentTimeMillis());
    	}    	
    }
    
    protected boolean canPush() {
        if(!CloudUtils.isNetworkAvailable(SdkInitializer.appContext)){
            return false;
        }
    	String tag=getTag();
        ALog.d("PushManager", 2, "check:"+tag);
    	// An empty tag skips the user switches, and any tag not listed keeps its switch on.
    	if(!TextUtils.isEmpty(tag)){
    		boolean userSwitch = true;
    		if(tag.equalsIgnoreCase("PUSH_PRIVATE_CLEAN")){
    			userSwitch = ScanManager.getInstance().isAutoStartEnabled();
    		}else if(tag.equalsIgnoreCase("PUSH_JUNK_FOND")){
    			userSwitch = ScanManager.getInstance().isNotificationEnabled();
    		}else if(tag.equalsIgnoreCase("PUSH_LOW_POWER")){
    			userSwitch = ScanManager.getInstance().isFloatWindowEnabled();
    		}else if(tag.equalsIgnoreCase("PUSH_MEMORY_CLEAN")){
    			userSwitch = ScanManager.getInstance().isPopupEnabled();
    		}else if(tag.equalsIgnoreCase("PUSH_RISK_FOND")){
    			userSwitch = ScanManager.getInstance().isUsageTipEnabled();
    		}
    		if(!userSwitch){
                ALog.d("PushManager", 2, " user off :"+tag);
                return false;
    		}
    	}
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext()).getPushConfigBean().getRuleItemByName(tag);
        // With no rule item for the tag, canPush passes once the network and switch checks pass.
        if (ruleItem != null) {
            if(!ruleItem.isOpen()){
                return false;
            }
            int pushNum = PushBase.getPushCount(SdkInitializer.appContext, ruleItem);
            int dailyTimes = ruleItem.getDailyTimes();
            // A daily limit of zero or less means no limit; with a limit of 3, once three pushes
            // are counted every later check is blocked.
            if (dailyTimes > 0 && pushNum >= dailyTimes) {
                ALog.d("PushManager", 2, "can not check pushNum exceed:" + tag + " " + pushNum);
                return false;
            }
            long now = System.currentTimeMillis();
            long lastCheckTime = PrefsUtil.getLong(SdkInitializer.appContext,getCheckKey(), 0L);
            // The first check seeds the key with the current time, so the interval log counts from
            // the first call.
            if(lastCheckTime <= 0){
            	lastCheckTime = System.currentTimeMillis();
            	PrefsUtil.putLong(SdkInitializer.appContext,getCheckKey(), lastCheckTime);
            }
            // the check interval is only logged, it does not block the push
            if(lastCheckTime + ruleItem.getCheckInterval()*1000L > now){
            	ALog.d("PushManager", 2, "check time limit:"+tag+lastCheckTime+" interval:"+ruleItem.getCheckInterval()+" now:"+now);
            }
        }
    	return true;
    }
}
