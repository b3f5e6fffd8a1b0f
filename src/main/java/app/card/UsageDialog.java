/*
 * Reuses the result-confirm layout to ask for usage access, relabelling its title, text and both
 * buttons. Any tap dismisses the dialog first and then reports skip or confirm to the listener, if
 * one is set.
 */
package app.card;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.doctor.R;

/**
 * Asks for usage access: skip, or go and grant it.
 */
public class UsageDialog extends Dialog implements View.OnClickListener {

    public interface UsageDialogListener {
        void onSkip();

        void onConfirm();
    }

    private UsageDialogListener listener;

    public UsageDialog(Activity activity) {
        super(activity, R.style.ResultDialog);
        setContentView(R.layout.dialog_result_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.usage_dialog_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.dialog_usage_guide_content);
        // The layout's cancel button serves as skip.
        TextView skip = (TextView) findViewById(R.id.btn_dialog_cancel);
        skip.setText(R.string.usage_dialog_skip);
        skip.setOnClickListener(this);
        // The layout's OK button serves as grant.
        TextView grant = (TextView) findViewById(R.id.btn_dialog_ok);
        grant.setText(R.string.scan_result_grant_btn);
        grant.setOnClickListener(this);
    }

    public void setUsageDialogListener(UsageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the listener can open another screen while this dialog
        // is already closed.
        dismiss();
        // With no listener set, a tap only closes the dialog.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_dialog_ok) {
            listener.onConfirm();
        } else {
            listener.onSkip();
        }
    }
}
