package app.card;

import android.content.Context;
import android.content.Intent;

import com.ixvidex.doctor.constant.Constant;
import com.stat.analytics.AnalyticsSdk;

import app.result.PhoneBoostActivity;

/**
 * One-tap boost: opens the phone boost from wherever it is asked for.
 */
public class OneTapManager {
    private static final OneTapManager instance = new OneTapManager();

    public static OneTapManager getInstance() {
        return instance;
    }

    /**
     * @param from where the one tap came from, for analytics
     */
    public void start(Context context, String from) {
        AnalyticsSdk.getInstance(context).sendEvent("one_tap", "start", from);
        Intent intent = new Intent(context, PhoneBoostActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
