/*
 * Queues a low-battery notification when the battery level falls below a configured percentage.
 * check runs canPush, reads the level from BatteryInfo, scales it by 100 and compares it with
 * globRule.battery. If the level is lower, check formats the percentage and passes it to
 * pushBatteryLow, which puts it in front of the title and queues a LowPowerPush.
 */
package app.card;

import android.graphics.Bitmap;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import java.text.DecimalFormat;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class LowPowerPush2 extends PushCheck {

    @Override
    public String getTag() {
        return "PUSH_LOW_POWER";
    }

    void pushBatteryLow(String value) {
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().getRuleItemByName(getTag());
        String title = value + MyApp.getAppContext().getResources().getString(R.string.notification_battery_title);
        String desc = MyApp.getAppContext().getResources().getString(R.string.notification_battery_desc);
        String tips = MyApp.getAppContext().getResources().getString(R.string.notification_clean);
        Bitmap bmp = BitmapUtils.toBitmap(MyApp.getAppContext().getResources().getDrawable(R.drawable.notification_battery));
        LowPowerPush pushItem = new LowPowerPush(title, desc, tips, bmp, 105, ruleItem);
        push(pushItem);
    }
    @Override
	public void check() {
        if (!canPush()) {
            ALog.d("PushManager", 2, "doCheck:" + getTag() + " not allow");
            return;
        }
        // The level is multiplied by 100, so a fraction of 0.153 becomes 15.3 for the comparison
        // and the title.
        float power = BatteryInfo.getInstance(MyApp.getAppContext()).getLevel() * 100;
        // A level equal to the threshold does not count as low, so a threshold of 20 pushes at
        // 19.9 but not at 20.
        if (power >= ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().globRule.battery) {
            ALog.d("PushManager", 2, " current battery:" + power + " need less than :"
                    + ConfigProvider.getInstance(MyApp.getAppContext())
                    .getPushConfigBean().globRule.battery);
            return;
        }
        // The pattern keeps at most one decimal, so 15.3 prints as "15.3" and 20.0 as "20"; the
        // trailing space separates it from the title text.
        DecimalFormat percentFormat = new DecimalFormat("###.#");
    
        String percentText = percentFormat.format(power) + "% ";
        pushBatteryLow(percentText);
    }

}
