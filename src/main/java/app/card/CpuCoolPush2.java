/*
 * Pushes a notification to cool the CPU when it runs hot. check gates on canPush, the temperature
 * from CoolerUtil and the last cooling time. pushCpuCool builds a CpuCoolPush from resources and
 * this tag's push rule, with the temperature in the user's unit.
 */
package app.card;

import android.graphics.Bitmap;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

import app.result.ScanManager;

public class CpuCoolPush2 extends PushCheck {

    @Override
    public String getTag() {
        return "PUSH_CPU_COOL";
    }

    protected void pushCpuCool(int celsius) {
        // The rule is looked up by getTag(), so the tag must match a rule name in the push config.
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().getRuleItemByName(getTag());
        String title = MyApp.getAppContext().getResources().getString(R.string.card_cpu_title);
        String desc = MyApp.getAppContext().getResources().getString(R.string.card_cpu_desc);
        String tips = MyApp.getAppContext().getResources().getString(R.string.card_cpu_open);
        Bitmap bmp = BitmapUtils.toBitmap(MyApp.getAppContext().getResources().getDrawable(R.drawable.card_cpu_over));
        // Fixed notification id 110.
        CpuCoolPush pushItem = new CpuCoolPush(title, desc, tips, bmp, 110, ruleItem);
        pushItem.extraText = ScanManager.getInstance().convertToLocalTemp(celsius) + ScanManager.getInstance().getTemperatureUnit();
        push(pushItem);
    }

    @Override
    public void check() {
        if (!canPush()) {
            ALog.d("PushManager", 2, "doCheck:" + getTag() + " not allow");
            return;
        }
        // As the result screen offers cooling: 50 °C (122 °F) or more, and not cooled in the
        // last 5 minutes.
        int celsius = CoolerUtil.getCpuTemp();
        long lastCool = SettingsStore2.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L);
        // For example, 52 °C with the last cooling six minutes ago pushes. A lastCool of 0,
        // meaning never cooled, always passes the time test.
        if (celsius >= 50 && System.currentTimeMillis() - lastCool > 5 * 60 * 1000) {
            pushCpuCool(celsius);
        }
    }
}
