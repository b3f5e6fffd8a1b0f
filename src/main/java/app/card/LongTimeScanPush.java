/*
 * A prompt-scan notification that differs from PromptScanPush only in its channel id and broadcast
 * action name, so it keeps the same tap target that opens the main screen.
 */
package app.card;

import android.graphics.Bitmap;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

public class LongTimeScanPush extends PromptScanPush {

    public LongTimeScanPush(String title, String desc, String tips, Bitmap icon, int notifyId, PushConfigBean.PushRuleItem ruleItem) {
        super(title, desc, tips, icon, notifyId, ruleItem);
    }

    @Override
    public String getChannelId() {
        return "PUSH_PROMT_LONG_TIME_SCAN";
    }

    @Override
    public String getActionName() {
        return "com.doctor.cleaner.antivirus.ACTION_PROMT_LONG_SCAN";
    }

}
