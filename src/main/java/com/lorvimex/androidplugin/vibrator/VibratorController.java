package com.lorvimex.androidplugin.vibrator;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * The device vibrator; isVibrating is set by each vibration started here and cleared by
 * stopVibrate().
 */
public class VibratorController {
    private Vibrator vibrator;
    public boolean isVibrating = false;

    public VibratorController(Activity activity){
        // The service is looked up once here, and every call below goes to this instance.
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(long milliseconds){
        vibrator.vibrate(milliseconds);
        // Only stopVibrate() clears the flag, so it stays true after a timed vibration has ended
        // on its own.
        isVibrating = true;
    }

    // The pattern repeats from its start until stopVibrate().
    public void vibratePattern(long[] pattern){
        vibrator.vibrate(pattern, 0);
        isVibrating = true;
    }

    public void stopVibrate(){
        vibrator.cancel();
        isVibrating = false;
    }
}
