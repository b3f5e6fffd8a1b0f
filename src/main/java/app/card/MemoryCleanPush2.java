/*
 * Queues a memory-boost notification when memory use is at or above a configured percentage.
 * canPush adds to the base checks by computing the usage percentage into the percent field.
 * pushMemory reads that field for the notification's extra text, so check has to call canPush
 * before pushMemory.
 */
package app.card;

import android.graphics.Bitmap;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class MemoryCleanPush2 extends PushCheck {

    /**
     * Usage percentage written by canPush and read by pushMemory; it stays 0 until canPush gets
     * past the base checks.
     */
    private float percent = 0;

    @Override
    public String getTag() {
        return "PUSH_MEMORY_CLEAN";
    }

    @Override
    protected boolean canPush() {
        if (!super.canPush()) {
            return false;
        }
        percent = AppManager.getInstance().getProgress();
        // A progress value of zero or less falls back to total and available memory; with 4096
        // total and 1024 available, the cast gives 75.
        if (percent <= 0) {
            long total = MemoryInfo.getTotalMemory();
            long remain = MemoryInfo.getAvailableMemory(MyApp.getInstance());
            percent = (int) (100.0F * (total - remain) / total);
        }

        // Usage below maxMemory blocks the push; a value equal to maxMemory passes.
        if (percent < ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().globRule.maxMemory) {
            return false;
        }
        return true;
    }

    public void pushMemory() {
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().getRuleItemByName(getTag());
        String title = MyApp.getAppContext().getResources().getString(R.string.notification_memory_title);
        // percent is a float, so a usage of 75 appears as "75.0%".
        String value = percent + "%";
        String desc = MyApp.getAppContext().getResources().getString(R.string.notification_memory_desc);
        String tips = MyApp.getAppContext().getResources().getString(R.string.notification_boost);
        Bitmap bmp = BitmapUtils.toBitmap(MyApp.getAppContext().getResources().getDrawable(R.drawable.notification_boost));
        MemoryCleanPush pushItem = new MemoryCleanPush(title, desc, tips, bmp, 106, ruleItem);
        pushItem.extraText = value;
        push(pushItem);
    }

    @Override
    public void check() {
        AppUtils.ensureAssets(MyApp.getAppContext(), AppUtils.getAssetName());
        if (!canPush()) {
            ALog.d("PushManager", 2, "doCheck:" + getTag() + " not allow");
            return;
        }

        pushMemory();
    }
}
