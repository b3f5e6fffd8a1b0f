/*
 * A base activity that records which source launched it, both on create and on each new intent,
 * and then passes the intent to a subclass hook. finishGoback uses that source to decide whether
 * to open the main screen before closing.
 */
package app.result;

import android.content.Intent;
import android.os.Bundle;

import com.ixvidex.doctor.constant.Constant;

public class IntentSourceActivity extends BaseActivity {
    /**
     * -1 means no source, which is also the value stored when the extra is absent.
     */
    int sourceFromId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source is read before the subclass hook runs, so the hook sees the updated
        // sourceFromId.
        handleIntentSource(getIntent());
        handleSelfIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentSource(intent);
        handleSelfIntent(intent);
    }

    // Hook for subclasses to read their own extras from the intent.
    protected void handleSelfIntent(Intent intent) {

    }

    private void handleIntentSource(Intent intent) {
        if(intent!=null){
            sourceFromId = intent.getIntExtra(Constant.PrefKeys.keySource,-1);
        }
    }

    protected void finishGoback(){
        // Only these two request codes open MainActivity first; any other value just finishes.
        if(sourceFromId == Constant.PrefKeys.RequestCodes.requestCode1){
            MainActivity.startMainActivity(this);
        }
        if(sourceFromId == Constant.PrefKeys.RequestCodes.requestCode16){
            MainActivity.startMainActivity(this);
        }
        finish();
    }
}
