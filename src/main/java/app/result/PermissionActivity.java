package app.result;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.card.AppManager;

/**
 * Base of the screens that need the storage permission. The views are built first
 * (doCreateInit); the work starts once the permission is held (actionAfterGrantPermission).
 * Without it the system is asked (request code 3) on the first visit, later the screen's own
 * dialog (showDialog) explains and asks again.
 */
public abstract class PermissionActivity extends IntentSourceActivity {

    protected static final int REQUEST_STORAGE = 3;
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private boolean mActionDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doCreateInit();
        if (hasStoragePermission()) {
            grant();
        } else if (AppManager.getInstance().isFirstStorage()) {
            ActivityCompat.requestPermissions(this, STORAGE, REQUEST_STORAGE);
        } else {
            showDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the settings screens: the permission may have been granted there.
        if (!mActionDone && hasStoragePermission()) {
            grant();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        if (hasStoragePermission()) {
            grant();
        } else {
            // "Don't ask again" was chosen: from now on only the settings can grant it.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mPreferences.setStoragePermissionNeedRemind(false);
            }
            showDialog();
        }
    }

    protected boolean hasStoragePermission() {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void grant() {
        mActionDone = true;
        actionAfterGrantPermission();
    }

    /** Builds the screen; runs once on create, before the permission check. */
    public abstract void doCreateInit();

    /** Starts the work that needs the storage permission; runs once it is held. */
    public abstract void actionAfterGrantPermission();

    /** Tells the user why the permission is needed and offers to grant it. */
    protected abstract void showDialog();
}
