/*
 * Supplies PushBase with the app-lock push's channel id and action name, and builds the intent
 * that opens AppLockerActivity.
 */
package app.card;

import android.content.Context;
import android.content.Intent;

import com.ixvidex.doctor.constant.Constant;
import com.supo.applock.activity.AppLockerActivity;

/**
 * It declares no constructor, so it is built through PushBase's no-argument constructor and passes
 * no title, text, bitmap or request code as the other pushes do.
 */
public class AppLockerPush extends PushBase {
    @Override
    public String getChannelId() {
        return "PUSH_APP_LOCKER";
    }

    @Override
    public String getActionName() {
        return "com.doctor.cleaner.antivirus.ACTION_APP_LOCKER";
    }

    @Override
    public Intent createIntent(Context context) {
        // Tags the intent with the shared source request code and an open-applock type string.
        Intent pushIntent = new Intent(context, AppLockerActivity.class);
        pushIntent.putExtra(Constant.PrefKeys.keySource,Constant.PrefKeys.RequestCodes.requestCode1);
        pushIntent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_OPEN_APPLOCKER");
        return pushIntent;
    }
}
