/*
 * Defines the push for a dangerous newly installed app: channel id, action name, a cancellable
 * flag, and an intent that opens MainActivity with a rescan intent type. The package name given at
 * construction only decides whether an intent is built at all.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvidex.doctor.constant.Constant;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import app.result.MainActivity;

public class NewInstallDangerPush extends PushBase{
    private String packageName = "";

    public NewInstallDangerPush(String titleStr, String contentStr, String bigTitleStr, Bitmap bitmap,
                        String pkg, int reqCode, PushConfigBean.PushRuleItem config) {
        super(titleStr, contentStr, bigTitleStr, bitmap, reqCode, config);
        this.packageName = pkg;
    }


    @Override
    public String getChannelId() {
        return "PUSH_NEW_INSTALL_DANGEROUS";
    }

    @Override
    public String getActionName() {return "com.doctor.cleaner.antivirus.ACTION_DANGER_FOND";}

    /**
     * Returns true, the opposite of RiskFondPush.
     */
    @Override
    public boolean isCancellable() {
        return true;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent it = null;
        // TextUtils.isEmpty covers both null and "". In either case no intent is built and null is
        // returned, so callers must handle null.
        if(TextUtils.isEmpty(packageName))
            return null;

        it = new Intent(context, MainActivity.class);
        it.putExtra(Constant.PrefKeys.keySource,Constant.PrefKeys.RequestCodes.requestCode1);
        it.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_RESCAN");
        return it;
    }
}
