package app.result;

import android.os.Bundle;

/**
 * Base of the screens with their own toolbar.
 */
public class ToolbarBaseActivity extends IntentSourceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onThemeSettings();
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * Hook for a screen's own window look; runs once the screen is created.
     */
    protected void onThemeSettings() {
    }
}
