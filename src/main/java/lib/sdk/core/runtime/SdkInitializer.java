package lib.sdk.core.runtime;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own; set in MyApp.onCreate.
 */
public class SdkInitializer {
    public static Context appContext;
}
