/*
 * Defines the low-power push with a fixed channel id and action name, plus an intent that opens
 * BatteryScanActivity. Title, content, big title, bitmap, request code and rule config are handed
 * unchanged to PushBase.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.doctor.constant.Constant;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import app.result.BatteryScanActivity;

public class LowPowerPush extends PushBase {
    public LowPowerPush(String titleStr, String contentStr, String bigTitleStr, Bitmap bitmap, int reqCode, PushConfigBean.PushRuleItem config) {
        super(titleStr, contentStr, bigTitleStr, bitmap, reqCode, config);
    }
    @Override
    public String getChannelId() {
        return "PUSH_LOW_POWER";
    }

    @Override
    public String getActionName() {
        return "com.doctor.cleaner.antivirus.ACTION_LOW_POWER";
    }

    @Override
    public Intent createIntent(Context context) {
        // Sets only the shared source request code, with no intent type extra.
        Intent pushIntent = new Intent(context, BatteryScanActivity.class);
        pushIntent.putExtra(Constant.PrefKeys.keySource,Constant.PrefKeys.RequestCodes.requestCode1);
        return pushIntent;
    }
}
