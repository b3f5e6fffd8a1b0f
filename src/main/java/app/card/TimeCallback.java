package app.card;

/**
 * Receives a long value m on each tick.
 */
public interface TimeCallback {

    void onTick(long m);
}
