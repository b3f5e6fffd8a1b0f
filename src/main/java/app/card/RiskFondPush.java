/*
 * Defines the non-cancellable push about a risky installed app: channel id, action name, and an
 * intent that opens AppDetailActivity for the package given at construction, marked with
 * notification process and source types.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

import app.result.AppDetailActivity;

public class RiskFondPush extends PushBase{
    private String packageName = "";

    public RiskFondPush(String titleStr, String contentStr, String bigTitleStr, Bitmap bitmap,
                        String pkg, int reqCode, PushConfigBean.PushRuleItem config) {
        super(titleStr, contentStr, bigTitleStr, bitmap, reqCode, config);
        this.packageName = pkg;
    }


    @Override
    public String getChannelId() {
        return "PUSH_RISK_FOND";
    }

    @Override
    public String getActionName() {return "com.doctor.cleaner.antivirus.ACTION_RISK_FOND";}

    /**
     * Returns false, the opposite of NewInstallDangerPush.
     */
    @Override
    public boolean isCancellable() {
        return false;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent it = null;
        // With a null or empty package name there is no app to show, so no intent is built and
        // null is returned.
        if(TextUtils.isEmpty(packageName))
            return null;

        it = new Intent(context, AppDetailActivity.class);
        // This is the only push here that passes the package itself, under "PKG_KEY", together
        // with the NOTIFY process type and the NOTIFYCHECK source type.
        it.putExtra("PKG_KEY", packageName);
        it.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.NOTIFY);
        it.putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.NOTIFYCHECK);
        return it;
    }
}
