package com.lorvimex.androidplugin.battery;

/**
 * Implemented by the caller (a Unity script's proxy) to be told the battery level, in percent,
 * whenever the battery status changes.
 */
public interface IBattery {
    /**
     * The level is given as a float, for example 83.0 for level 83 of scale 100.
     */
    void onBatteryLifeChange(float batteryLife);
}
