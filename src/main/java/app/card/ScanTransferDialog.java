/*
 * Dialog that shows an icon chosen by process type and an optional line of text. show starts a
 * 1200 ms grow animation on the icon and posts a dismiss for the same moment. dismissDialog only
 * acts while the dialog is showing, so the timed dismiss and release can both run. release removes
 * the pending dismiss so it does not fire after the owner is gone.
 */
package app.card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;

/**
 * Full-screen hand-over between a finished job and its result screen: the job's icon grows in
 * with the result text, and the dialog dismisses itself when that animation is done.
 */
public class ScanTransferDialog extends Dialog {
    private static final long TRANSFER_TIME = 1200;
    /**
     * The Handler binds to the looper of the thread that constructs the dialog, so construction
     * must happen on a looper thread such as the main one.
     */
    private final Handler handler = new Handler();
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };

    public ScanTransferDialog(Activity activity, AppEntity.ProcessType type, String text) {
        super(activity, R.style.TransferDialog);
        setContentView(R.layout.dialog_scan_transfer);
        ((ImageView) findViewById(R.id.iv_transfer_icon)).setImageResource(iconOf(type));
        TextView textView = (TextView) findViewById(R.id.tv_transfer_text);
        textView.setText(text);
        // Empty or null text hides the line.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static int iconOf(AppEntity.ProcessType type) {
        switch (type) {
            case CLEAN:
                return R.drawable.card_junk_icon;
            case PHONE_BOOST:
                return R.drawable.card_booster_icon;
            case CPU_COOLER:
                return R.drawable.card_cpu_cooling;
            case BATTERY:
                return R.drawable.card_power_icon;
            default:
                // Any unlisted type gets the scan icon. A null type throws in the switch instead.
                return R.drawable.card_scan_icon;
        }
    }

    @Override
    public void show() {
        super.show();
        // Scales from 30% to full size around the icon's centre.
        ScaleAnimation grow = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(TRANSFER_TIME);
        findViewById(R.id.iv_transfer_icon).startAnimation(grow);
        // The dismiss is timed to land as the 1200 ms animation ends.
        handler.postDelayed(autoDismiss, TRANSFER_TIME);
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Stops the pending self-dismiss and closes the dialog; for the owner's onDestroy.
     */
    public void release() {
        handler.removeCallbacks(autoDismiss);
        dismissDialog();
    }
}
