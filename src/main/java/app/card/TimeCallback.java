package app.card;

/**
 * Receives a long value on each tick.
 */
public interface TimeCallback {

    void onTick(long value);
}
