/*
 * Confirm dialog on the result-confirm layout. The request code picks the junk or clipboard texts,
 * and OK runs the matching ScanManager clean before it calls the listener. Cancel only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import app.result.ScanManager;

/**
 * Asks before a clean on the scan result: the junk (request 11) or the clipboard (request 22); OK
 * cleans it and then tells the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private static final int CLEAN_JUNK = 11;

    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener listener;
    private final boolean junk;

    public ConfirmDialog(Activity activity, int request) {
        super(activity, R.style.ResultDialog);
        setContentView(R.layout.dialog_result_confirm);
        // Any request other than 11 gets the clipboard texts and the clipboard clean, so 22 is not
        // checked itself.
        junk = request == CLEAN_JUNK;
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(junk ? R.string.confirm_junk_title : R.string.confirm_clipboard_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(junk ? R.string.confirm_junk_content : R.string.confirm_clipboard_content);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.btn_dialog_ok).setOnClickListener(this);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses the dialog before any clean is called.
        dismiss();
        if (v.getId() != R.id.btn_dialog_ok) {
            return;
        }
        // The clean is called before the listener, so the listener runs after the clean call
        // returns.
        if (junk) {
            ScanManager.getInstance().cleanMemoryJunk();
        } else {
            ScanManager.getInstance().clearClipboard();
        }
        // Without a listener the clean still happens.
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
