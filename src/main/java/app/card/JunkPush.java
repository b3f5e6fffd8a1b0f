/*
 * Checks whether scanned junk is large enough to be worth a notification and, if so, queues one.
 * check first asks canPush, then starts a junk scan through ScanManager. The callback receives the
 * junk size in bytes, converts it to megabytes and compares it with the global junkSize rule. At
 * or above the threshold, pushJunk builds a JunkFondPush with the formatted size as extra text.
 */
package app.card;

import android.graphics.Bitmap;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import lib.sdk.core.runtime.SdkInitializer;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

import app.result.ScanManager;

public class JunkPush extends PushCheck {

    protected void pushJunk(String extraMsg) {
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext()).getPushConfigBean()
                .getRuleItemByName(getTag());
        String title = MyApp.getAppContext().getResources().getString(R.string.notification_junk_title);
        String desc = MyApp.getAppContext().getResources().getString(R.string.notification_junk_desc);
        String tips = MyApp.getAppContext().getResources().getString(R.string.notification_clean);
        Bitmap bmp = BitmapUtils.toBitmap(MyApp.getAppContext().getResources().getDrawable(R.drawable.notification_junk));
        JunkFondPush pushItem = new JunkFondPush(title, desc, tips, bmp, 104, ruleItem);
        pushItem.extraText = extraMsg;
        push(pushItem);
    }

    @Override
    public String getTag() {
        return "PUSH_JUNK_FOND";
    }

    @Override
    public void check() {
        if (!canPush()) {
            ALog.d("PushManager", 2, "doCheck:" + getTag() + " not allow");
            return;
        }
        // The decision happens in onTick, which receives the scanned junk size in bytes.
        ScanManager.getInstance().scanJunk(new TimeCallback() {

            @Override
            public void onTick(long value) {
                String size = AppUtils.formatSize(value);
                // 1 << 20 is 1,048,576, so 5,242,880 bytes gives 5.0 MB; the float cast keeps
                // fractions such as 0.5 MB.
                float mb = value / (float) (1 << 20);
                if (mb >= ConfigProvider.getInstance(MyApp.getAppContext())
                        .getPushConfigBean().globRule.junkSize) {
                    pushJunk(size);
                } else {
                    ALog.d("PushManager", 2, " junk  less than " + mb);
                    // Below the threshold the check time is still stamped under the same key that
                    // push writes after a real push.
                    PrefsUtil.putLong(SdkInitializer.appContext, getCheckKey(), System.currentTimeMillis());
                }
            }
        });

    }
}
