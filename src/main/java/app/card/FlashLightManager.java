/*
 * Turns the device torch on and off through one app-wide instance. On API 23 and above it asks
 * CameraManager to set torch mode on the first camera that reports a flash unit. Below that it
 * opens the legacy Camera, sets torch flash mode and starts a preview, holding the camera until
 * switch-off releases it. flashOn records the last state that was applied.
 */
package app.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * The torch: CameraManager on API 23+, a held Camera in torch mode below.
 */
public class FlashLightManager {
    private static FlashLightManager instance;
    private final Context context;
    private boolean flashOn = false;
    private Camera camera;

    private FlashLightManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized FlashLightManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlashLightManager(context);
        }
        return instance;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /** Switches the torch; returns the new state. */
    public boolean toggle() {
        // flashOn changes only after the switch succeeds; if anything throws, the old state stays
        // and is returned.
        boolean on = !flashOn;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTorch(on);
            } else if (on) {
                camera = Camera.open();
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                camera.startPreview();
            } else if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            flashOn = on;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flashOn;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setTorch(boolean on) throws Exception {
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        for (String id : cm.getCameraIdList()) {
            Boolean flash = cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                cm.setTorchMode(id, on);
                return;
            }
        }
        // Thrown when no camera has a flash unit, so toggle leaves the state unchanged.
        throw new IllegalStateException("no flash unit");
    }
}
