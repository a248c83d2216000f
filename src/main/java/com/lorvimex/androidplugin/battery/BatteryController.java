package com.lorvimex.androidplugin.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.Toast;

/**
 * Reads the battery level from the sticky battery status broadcast, and passes every change of it
 * to one listener.
 */
public class BatteryController {
    private Activity activity;
    private IBattery batteryListener;
    private boolean isDebug = false;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            float batteryLife = getBatteryLife(intent);
            if (isDebug)
                Toast.makeText(activity, "[BatteryController] battery life " + batteryLife, Toast.LENGTH_SHORT).show();
            // The receiver is registered only after a listener has been assigned.
            batteryListener.onBatteryLifeChange(batteryLife);
        }
    };

    public BatteryController(Activity activity){
        this.activity = activity;
    }

    public void SetDebug(boolean enable){
        isDebug = enable;
    }

    public float getBatteryLife(){
        // Registering a null receiver returns the sticky battery intent and leaves no receiver
        // registered.
        return getBatteryLife(activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    // level over scale, in percent
    private float getBatteryLife(Intent batteryStatus){
        // Level 84 of scale 100 gives 84 × 100 / 100 = 84.0. A missing extra reads as -1.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level * 100f / scale;
    }

    /**
     * A later listener replaces the earlier one. Since the broadcast is sticky, the listener is
     * also told the current level right after it is set.
     */
    public void setBatteryLifeChangeListener(IBattery listener){
        // The receiver is registered only while no listener is held; once one is, later calls just
        // swap it.
        boolean isRegistered = batteryListener != null;
        batteryListener = listener;
        if (!isRegistered)
            activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
