/*
 * Exposes the device's Android ID to Unity as a static call. The constructor takes Unity's current
 * activity and stores it, with a controller built from it, in static fields, so an instance must
 * be created before getAndroidId is used. getAndroidId queues a debug toast, then runs the
 * controller query on the UI thread through a FutureTask and waits for its result.
 */
package com.lorvimex.androidplugin.main;

import android.app.Activity;
import android.widget.Toast;

import com.lorvimex.androidplugin.deviceinfo.DeviceInfoController;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AndroidDeviceInfo {
    private static DeviceInfoController deviceInfoController;
    private static Activity activity ;
    private static boolean isDebug = true;

    public AndroidDeviceInfo(){
        activity = UnityPlayer.currentActivity;
        deviceInfoController = new DeviceInfoController(activity);
    }
    public static String getAndroidId(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "getting Android Id...", Toast.LENGTH_SHORT).show();
            }
        });
        // Returned as is if the wait is interrupted or the controller query throws.
        String androidId = "";
        FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                return deviceInfoController.getAndroidId();
            }
        });

        activity.runOnUiThread(futureResult);

        try {
            androidId =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return androidId;
    }

}
