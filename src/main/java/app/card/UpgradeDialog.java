/*
 * Builds the new-version dialog, reading the force flag once from UpdateChecker's stored answer; a
 * tap on update opens the store page for this package.
 */
package app.card;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ixvidex.doctor.R;

/**
 * Announces a new version; the update button opens the store page. A forced update cannot be
 * put off.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private final boolean forced;

    public UpgradeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        // Read once here, so an answer fetched while the dialog is open does not change it.
        forced = UpdateChecker.getInstance(context).isForceUpdate();
        setCancelable(!forced);
        findViewById(R.id.btn_later).setVisibility(forced ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_later).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            MarketLauncher.openMarket(getContext(), getContext().getPackageName());
        }
        // A forced dialog stays open after either tap; it also has no later button and cannot be
        // cancelled.
        if (!forced) {
            dismiss();
        }
    }
}
