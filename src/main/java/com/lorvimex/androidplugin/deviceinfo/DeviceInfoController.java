package com.lorvimex.androidplugin.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device identifiers and SIM state. init() must run before checkSim and getTelephonyDeviceId.
 */
public class DeviceInfoController {
    private Activity activity;
    /**
     * Null until init() runs.
     */
    private TelephonyManager telephonyManager;

    public DeviceInfoController(Activity activity){
        this.activity = activity;
    }

    public void init(){
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getAndroidId(){
        // Read from secure settings on every call.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void checkSim(){
        // Any state other than READY, absent or locked alike, gives the second toast.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
            Toast.makeText(activity, "SIM card is ready", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity, "no SIM card ready", Toast.LENGTH_SHORT).show();
    }

    public void getTelephonyDeviceId(){
        // String concatenation prints "null" when no device id is available.
        Toast.makeText(activity, "device id: " + telephonyManager.getDeviceId(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Blocks on the advertising-id service, so it must not run on the UI thread; the calling
     * thread needs a Looper for the toast.
     */
    public void getAdvertisingId(){
        try {
            // A blocking call. Any failure is printed, and no toast is shown.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            Toast.makeText(activity, "advertising id: " + adInfo.getId()
                    + " limit ad tracking: " + adInfo.isLimitAdTrackingEnabled(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
