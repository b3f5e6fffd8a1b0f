package app.card;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ixvidex.doctor.R;

/**
 * Explains why the storage permission is needed. Grant hands over to the callback's onShow
 * (ask again or open the settings), close to its onClose.
 */
public class StorageGrantDialog extends Dialog implements View.OnClickListener {

    private final ActionCallback callback;

    public StorageGrantDialog(Context context, ActionCallback callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_storage_grant);
        findViewById(R.id.btn_grant).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_grant) {
            // Stays open: it is dismissed once the permission arrives.
            callback.onShow();
        } else {
            dismiss();
            callback.onClose();
        }
    }
}
