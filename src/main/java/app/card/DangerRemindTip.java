package app.card;

import com.ixvidex.doctor.MyApp;

/**
 * Reminds of an infected new install through its push notification.
 */
public class DangerRemindTip {
    private final NewInstallDangerPush push;

    public DangerRemindTip(NewInstallDangerPush push) {
        this.push = push;
    }

    public void show() {
        AlarmScheduler.getInstance(MyApp.getAppContext()).addPush(push);
    }
}
