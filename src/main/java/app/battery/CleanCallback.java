package app.battery;

/**
 * Callbacks of {@link SdkInitializer#clean(CleanCallback.Listener)}.
 */
public interface CleanCallback {

    /** Told on the main thread once the found apps are stopped. */
    interface Listener {
        void onCleaned();
    }
}
