/*
 * Supplies PushBase with the app-lock snooper push's channel id and action name, and builds an
 * intent to AppLockerActivity. Title, content, big title, bitmap, request code and rule config go
 * unchanged to PushBase's constructor.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.doctor.constant.Constant;
import com.supo.applock.activity.AppLockerActivity;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

public class AppLockerSnooperPush extends PushBase {
    public AppLockerSnooperPush(String titleStr, String contentStr, String bigTitleStr, Bitmap bitmap,
                          int reqCode, PushConfigBean.PushRuleItem config) {
        super(titleStr, contentStr, bigTitleStr, bitmap, reqCode, config);
    }
    @Override
    public String getChannelId() {
        return "PUSH_APP_LOCKER_SNOOPER";
    }

    @Override
    public String getActionName() {
        return "com.doctor.cleaner.antivirus.ACTION_APP_LOCKER_SNOOPER";
    }

    @Override
    public Intent createIntent(Context context) {
        // Targets the same activity with the same source extra as AppLockerPush. Only the intent
        // type string differs, so that string is what tells the two launches apart.
        Intent pushIntent = new Intent(context, AppLockerActivity.class);
        pushIntent.putExtra(Constant.PrefKeys.keySource,Constant.PrefKeys.RequestCodes.requestCode1);
        pushIntent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_OPEN_APPLOCKER_SNOOPER");
        return pushIntent;
    }
}
