/*
 * Switches the camera torch on and off. onOffFlashLight uses isFlashOn to decide the direction.
 * Turning on opens the camera if needed, sets torch mode and starts the preview. Turning off sets
 * the flash mode back to off and stops the preview but keeps the camera open, which only
 * stopCamera releases.
 */
package com.lorvimex.androidplugin.flashlight;

import android.app.Activity;
import android.hardware.Camera;

/**
 * The camera's torch as a flashlight. The camera is opened on first use and held until
 * stopCamera().
 */
public class Flashlight {
    private Activity activity;
    private Camera camera;
    private boolean isFlashOn = false;

    public Flashlight(Activity activity){
        this.activity = activity;
    }

    public void onOffFlashLight(){
        if (isFlashOn){
            setFlashlightOff();
            return;
        }
        // Opened once and reused across toggles until stopCamera.
        if (camera == null)
            camera = Camera.open();
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        // The preview is started after torch mode is set.
        camera.startPreview();
        isFlashOn = true;
    }

    public void setFlashlightOff(){
        // Turning off an unlit torch is a no-op, so the camera is never touched here when it is
        // off.
        if (!isFlashOn)
            return;
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.stopPreview();
        isFlashOn = false;
    }

    private void setFlashMode(String flashMode){
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
    }

    public void stopCamera(){
        if (camera != null){
            camera.release();
            camera = null;
        }
    }
}
