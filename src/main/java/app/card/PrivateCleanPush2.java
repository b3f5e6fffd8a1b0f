/*
 * Queues a privacy-clean notification when canPush passes and any of three sources has content:
 * text read from the clipboard, items from refreshCardItems, or items from refreshSiItems. The
 * sources are checked in that order and the check stops at the first hit, so each check queues at
 * most one PrivateCleanPush.
 */
package app.card;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

import app.result.ScanManager;

public class PrivateCleanPush2 extends PushCheck {

    @Override
    public String getTag() {
        return "PUSH_PRIVATE_CLEAN";
    }

    protected void pushPrivateClean() {
        PushConfigBean.PushRuleItem ruleItem = ConfigProvider.getInstance(MyApp.getAppContext())
                .getPushConfigBean().getRuleItemByName(getTag());
        String title = MyApp.getAppContext().getResources().getString(R.string.notification_applock_title);
        String desc = MyApp.getAppContext().getResources().getString(R.string.notification_applock_desc);
        String tips = MyApp.getAppContext().getResources().getString(R.string.notification_clean);
        Bitmap bmp = BitmapUtils.toBitmap(MyApp.getAppContext().getResources().getDrawable(R.drawable.notification_junk_applock));
        PrivateCleanPush pushItem = new PrivateCleanPush(title, desc, tips, bmp, 108, ruleItem);
        push(pushItem);
    }

    @Override
    public void check() {
        if (!canPush()) {
            ALog.d("PushManager", 2, "doCheck:" + getTag() + " not allow");
            return;
        }
        // Later sources are refreshed only when earlier ones come up empty, so a non-empty
        // clipboard skips both refresh calls.
        if (!TextUtils.isEmpty(ScanManager.getInstance().readClipboard())) {
            pushPrivateClean();
        } else if (ScanManager.getInstance().refreshCardItems() > 0) {
            pushPrivateClean();
        } else if (ScanManager.getInstance().refreshSiItems() > 0) {
            pushPrivateClean();
        }
    }
}
