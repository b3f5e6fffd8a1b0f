/*
 * Posts a reminder notification when the last scan is older than the interval in the push rule
 * named by this check's tag. check first asks canPush, then looks up the rule and the saved last
 * scan time. Only then does it build the notification, with fixed texts, the default icon and id
 * 109.
 */
package app.card;

import android.graphics.Bitmap;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class LongTimeScanPush2 extends PushCheck {

    @Override
    public String getTag() {
        return "PUSH_PROMT_LONG_TIME_SCAN";
    }

    protected void pushLongTimeScan(PushConfigBean.PushRuleItem ruleItem) {
        String title = MyApp.getAppContext().getResources().getString(R.string.message_day);
        String desc = MyApp.getAppContext().getResources().getString(R.string.notification_long_scan_desc);
        String tips = MyApp.getAppContext().getResources().getString(R.string.notification_optimize);
        Bitmap bmp = BitmapUtils.toBitmap(MyApp.getAppContext().getResources().getDrawable(R.drawable.notification_default));
        // Fixed notification id 109.
        LongTimeScanPush pushItem = new LongTimeScanPush(title, desc, tips, bmp, 109, ruleItem);
        push(pushItem);
    }

    @Override
    public void check() {
        if (!canPush()) {
            ALog.d("PushManager", 2, "doCheck:" + getTag() + " not allow");
            return;
        }
        // Only after a scan that is older than the rule's check interval (seconds).
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().getRuleItemByName(getTag());
        long last = SettingsStore2.getInstance().getLong("LAST_SCAN_TIME", 0L);
        // Needs both a rule and a recorded scan. The interval is in seconds, so 86400 means at
        // least 86,400,000 ms since LAST_SCAN_TIME. An absent time reads as 0 and pushes nothing.
        if (ruleItem != null && last > 0 && System.currentTimeMillis() - last >= ruleItem.getCheckInterval() * 1000L) {
            pushLongTimeScan(ruleItem);
        }
    }
}
