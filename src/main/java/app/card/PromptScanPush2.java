/*
 * Push check that posts the scan reminder notification when canPush allows it and no scan was ever
 * recorded, or the last one is at least a day old. check is the entry point. pushPromptScan builds
 * a PromptScanPush from string resources, the default notification image and the config rule named
 * by getTag, then hands it to push.
 */
package app.card;

import android.graphics.Bitmap;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class PromptScanPush2 extends PushCheck {

    @Override
    public String getTag() {
        return "PUSH_PROMT_SCAN";
    }

    protected void pushPromptScan() {
        // The rule is looked up by the tag, so the tag must match a rule name in the push config.
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().getRuleItemByName(getTag());
        String title = MyApp.getAppContext().getResources().getString(R.string.notification_problems_title);
        String desc = MyApp.getAppContext().getResources().getString(R.string.notification_problems_desc);
        String tips = MyApp.getAppContext().getResources().getString(R.string.notification_optimize);
        Bitmap bmp = BitmapUtils.toBitmap(MyApp.getAppContext().getResources().getDrawable(R.drawable.notification_default));
        // Fixed notification id 107, as MainActivity.testNotify builds it.
        PromptScanPush pushItem = new PromptScanPush(title, desc, tips, bmp, 107, ruleItem);
        push(pushItem);
    }

    @Override
    public void check() {
        if (!canPush()) {
            ALog.d("PushManager", 2, "doCheck:" + getTag() + " not allow");
            return;
        }
        // As the home screen reads LAST_SCAN_TIME: 0 is never scanned, a day or more is too long.
        long last = SettingsStore2.getInstance().getLong("LAST_SCAN_TIME", 0L);
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. For example, a scan 23 hours ago skips the push,
        // and one 25 hours ago sends it.
        if (last == 0 || System.currentTimeMillis() - last >= 24 * 60 * 60 * 1000) {
            pushPromptScan();
        }
    }
}
