/*
 * Shows a title-less dialog asking whether to stop the running scan and reports the answer to one
 * optional Callback. The stop button calls onConfirm, while the continue button and a cancel by
 * back press or outside touch call onCancel.
 */
package app.card;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.ixvidex.doctor.R;

/**
 * Asks whether to stop the running scan.
 */
public class InterruptDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private Callback callback;

    public InterruptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_interrupt);
        findViewById(R.id.btn_stop).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public InterruptDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // dismiss does not fire the cancel listener, so a button tap reports only once. The dialog
        // closes on either button even when no callback is set.
        dismiss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.btn_stop) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }
}
