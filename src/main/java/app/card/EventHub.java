package app.card;

import android.util.Log;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * The app's one event bus (EventBus 2): subscribers receive events in
 * {@code public void onEventMainThread(X)} methods.
 */
public class EventHub {
    private static final String TAG = "EventHub";
    private static final EventHub instance = new EventHub();

    private final EventBus bus = EventBus.getDefault();

    public static EventHub getInstance() {
        return instance;
    }

    /**
     * A subscriber without any onEvent method has nothing to receive; it is skipped.
     */
    public void register(Object subscriber) {
        try {
            if (!bus.isRegistered(subscriber)) {
                bus.register(subscriber);
            }
        } catch (EventBusException e) {
            Log.d(TAG, "not registered: " + e.getMessage());
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }
}
