package app.card;

import com.ixvidex.doctor.MyApp;

/**
 * Reminds of a risky new install through its push notification; it stays until the app is
 * dealt with (AlarmScheduler.cancel).
 */
public class RiskFondRemindTip {
    private final RiskFondPush push;

    public RiskFondRemindTip(RiskFondPush push) {
        this.push = push;
    }

    public void show() {
        AlarmScheduler.getInstance(MyApp.getAppContext()).addPush(push);
    }
}
