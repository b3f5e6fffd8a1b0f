/*
 * Defines the private-clean push with a fixed channel id and action name, plus an intent that
 * opens PrivateCleanActivity. Title, content, big title, bitmap, request code and rule config are
 * handed unchanged to PushBase.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.doctor.constant.Constant;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import app.result.PrivateCleanActivity;

public class PrivateCleanPush extends PushBase {

    public PrivateCleanPush(String titleStr, String contentStr, String bigTitleStr, Bitmap bitmap, int reqCode, PushConfigBean.PushRuleItem config) {
        super(titleStr, contentStr, bigTitleStr, bitmap, reqCode, config);
    }

    /**
     * Only delegates, so the availability rules are exactly PushBase's.
     */
    @Override
    protected boolean isAvailable(Context context) {
        return super.isAvailable(context);
    }

    @Override
    public String getChannelId() {
        return "PUSH_PRIVATE_CLEAN";
    }

    @Override
    public String getActionName() {
        return "com.doctor.cleaner.antivirus.ACTION_PRIVATE_CLEAN";
    }

    @Override
    public Intent createIntent(Context context) {
        // Sets only the shared source request code, with no intent type extra.
        Intent it = new Intent(context, PrivateCleanActivity.class);
        it.putExtra(Constant.PrefKeys.keySource,Constant.PrefKeys.RequestCodes.requestCode1);
        return it;
    }
}
