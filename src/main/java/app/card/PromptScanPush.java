/*
 * A notification whose tap opens the main screen with a rescan intent type. It passes its content
 * and rule straight to PushBase and supplies its own channel id, broadcast action name and tap
 * intent. LongTimeScanPush reuses the tap intent by extending this class.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.doctor.constant.Constant;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import app.result.MainActivity;

public class PromptScanPush extends PushBase {

    public PromptScanPush(String title, String desc, String tips, Bitmap icon, int notifyId, PushConfigBean.PushRuleItem ruleItem) {
        super(title, desc, tips, icon, notifyId, ruleItem);
    }

    @Override
    public String getChannelId() {
        return "PUSH_PROMT_SCAN";
    }

    @Override
    public String getActionName() {
        return "com.doctor.cleaner.antivirus.ACTION_PROMT_SCAN";
    }

    @Override
    public Intent createIntent(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The source extra records where the main screen was opened from, and the intent type
        // extra carries the rescan type.
        mainIntent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode1);

        mainIntent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_RESCAN");
        return mainIntent;
    }

}
