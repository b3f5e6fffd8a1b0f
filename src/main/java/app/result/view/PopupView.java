/*
 * Inflates the warning for one app and picks virus or risk texts by the app's type. Both buttons
 * end in dismiss(), which only tells the registered listener, so the view's owner must remove it
 * in onDismiss. The uninstall path first cancels the notification with the given id, then hands
 * the package to the system uninstaller.
 */
package app.result.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import app.result.AvlConstants;
import app.scan.model.AppInfo2;

/**
 * The overlay warning about a newly installed virus or risky app: Uninstall opens the system
 * uninstall screen and clears the app's notification (pushId); Ignore just closes.
 */
public class PopupView extends FrameLayout {

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public PopupView(final Context context, final AppInfo2 appInfo, final int pushId) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_virus_popup, this);
        // Only TROJAN_TYPE counts as a virus; every other type gets the risk title and text.
        boolean virus = appInfo.getType() == AvlConstants.ScanModes.TROJAN_TYPE;
        ((ImageView) findViewById(R.id.popup_icon)).setImageDrawable(appInfo.getAppIcon(context));
        ((TextView) findViewById(R.id.popup_title)).setText(virus ? R.string.popup_virus_title : R.string.popup_risk_title);
        ((TextView) findViewById(R.id.popup_desc)).setText(context.getString(
                virus ? R.string.popup_virus_desc : R.string.popup_risk_desc, appInfo.getAppName()));
        findViewById(R.id.popup_ignore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.popup_uninstall).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(pushId);
                // ACTION_DELETE with a package: URI asks the system to show the uninstall prompt
                // for that package.
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appInfo.getPackageName()));
                // Needed because this context may not be an Activity, and starting an activity
                // from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });
    }

    public void setOnPopViewDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    private void dismiss() {
        // With no listener set, both buttons end without any visible change.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
