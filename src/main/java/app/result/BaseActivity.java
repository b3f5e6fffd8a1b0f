/*
 * Base for the app's activities. onCreate applies the app language, hides the title, locks
 * portrait, registers the activity on the shared ActivityStack and reports creation to
 * EventReporter. onStop reports the stop and onDestroy unregisters the activity. Subclasses hook
 * in through initProxy, which runs during onCreate. They can read isResume to learn whether the
 * activity is between onResume and onPause.
 */
package app.result;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.card.ActivityStack;
import app.card.AppUtils;
import app.card.EventReporter;
import app.card.SettingsStore2;

public abstract class BaseActivity extends AppCompatActivity {

    final String TAG = "BaseActivity";

    protected SettingsStore2 mPreferences;
    private boolean mIsResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so whatever it sets is in place before the base class
        // creates the activity.
        AppUtils.applyLanguage(this);
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定竖屏
        ActivityStack.getInstance().push(this);
        mPreferences = SettingsStore2.getInstance();
        initProxy();//初始化其他
        EventReporter.getInstance().onActivityCreate(this);//初始化dau上报
    }

    public View getRootView(Activity context)
    {
        // Returns the first child of the content frame, which is the root of the layout passed to
        // setContentView. It is null if no layout has been set.
        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Empty hook called from onCreate after mPreferences is assigned, so overrides may use it.
     */
    protected void initProxy() {
    }

    protected boolean isHaveToolbar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
    }

    public void changeAppBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system setting. Any other value is read on a 0-255
        // scale, with 0 or below raised to 1: 0 gives 1/255 ≈ 0.004, 128 gives ≈ 0.50, and 255
        // gives 1.0.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

        } else {
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(lp);
    }

    protected boolean needOrientation(){
        return true;
    }

    private boolean isSystemRotate(){
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate, so the stack drops the activity once it is destroyed.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dau 统计程序退出时
        EventReporter.getInstance().onActivityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResume = false;
    }

    protected boolean isResume() {
        return mIsResume;
    }
}
