package app.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.card.FlashLightManager;
import app.card.PersistNotification;
import app.card.SettingsStore2;

/**
 * Background work started from the notification bar: ACTION_FLASH_LIGHT toggles the torch and
 * redraws the bar so its torch icon follows.
 */
public class BackgroundWorkService extends Service {
    public static final String ACTION_FLASH_LIGHT = "com.doctor.cleaner.antivirus.service.action.ACTION_FLASH_LIGHT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_FLASH_LIGHT.equals(intent.getAction())) {
            FlashLightManager.getInstance(this).toggle();
            new PersistNotification(SettingsStore2.getInstance().getProblemNums() > 0).show(this);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
