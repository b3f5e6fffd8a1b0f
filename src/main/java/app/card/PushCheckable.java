package app.card;

/**
 * A push check that AlarmScheduler runs on its alarm.
 */
public interface PushCheckable {
    void check();

    String getTag();
}
