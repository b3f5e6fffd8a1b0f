package app.card;

/**
 * What a tip needs from its caller: whether to show it, the app it names, and a hook for when
 * it was shown.
 */
public interface PushTipSchedule {
    boolean isNeedNotice();

    int getBatteryLevel();

    int getPushCount();

    void onPushTimeUpdate();

    /** The app the tip names (its label). */
    String getPackageName();
}
