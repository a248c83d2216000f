/*
 * Bridges Unity to native Android features: battery, package and OS info, app indexing, sharing,
 * notifications, dialogs, immersive mode, connectivity and time. Constructing an instance captures
 * Unity's current activity and builds one controller of each kind into static fields, which the
 * static methods then use, so the constructor must run first. Methods without a result post a
 * Runnable to the UI thread that calls a controller and, while isDebug is set, shows a toast.
 * Methods with a result wrap the controller call in a FutureTask, run it on the UI thread and
 * block on get().
 */
package com.lorvimex.androidplugin.main;

import android.app.Activity;
import android.os.Build;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.lorvimex.androidplugin.appindexing.AppIndexingController;
import com.lorvimex.androidplugin.battery.BatteryController;
import com.lorvimex.androidplugin.battery.IBattery;
import com.lorvimex.androidplugin.internetchecker.InternetChecker;
import com.lorvimex.androidplugin.notification.NotificationController;
import com.lorvimex.androidplugin.shareintent.ShareIntentController;
import com.lorvimex.androidplugin.time.TimeController;
import com.lorvimex.androidplugin.utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AndroidUltimatePlugin {
    /**
     * All controllers are created together in the constructor and are reached only through the
     * methods below.
     */
    private static BatteryController batteryController;
    private static Utils utils;
    private static InternetChecker internetChecker;
    private static TimeController timeController;
    private static ShareIntentController shareIntentController;
    private static NotificationController notificationController;
    private static AppIndexingController appIndexingController;

    /**
     * Gives the UI thread and the Context for every toast and controller; it is null until the
     * constructor has run, and every static method dereferences it.
     */
    private static Activity activity ;
    /**
     * Starts true, so debug toasts appear until SetDebug(0) runs; it is also handed to the battery
     * controller and chooses the notification flag.
     */
    private static boolean isDebug = true;

    /**
     * activity is assigned first because each controller is built from it; creating another
     * instance replaces every static field with fresh controllers.
     */
    public AndroidUltimatePlugin(){
        activity = UnityPlayer.currentActivity;
        appIndexingController = new AppIndexingController(activity);
        shareIntentController = new ShareIntentController(activity);
        notificationController = new NotificationController(activity);
        utils = new Utils(activity);
        batteryController = new BatteryController(activity);
        internetChecker = new InternetChecker(activity);
        timeController = new TimeController(activity);
    }

    //<editor-fold desc="Battery Plugin. All battery callbacks ">
    public static void setBatteryLifeChangeListener(final IBattery ibattery){
        // Registration and SetDebug run together, so the battery controller gets the flag as it is
        // at registration; later SetDebug calls do not reach it.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                batteryController.setBatteryLifeChangeListener(ibattery);
                batteryController.SetDebug(isDebug);
                if(isDebug)
                    Toast.makeText(activity, "[BlueToothPlugin] setBatteryLifeChangeListener", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public static float getBatteryLife(){
        // Queued before the FutureTask, so when called from a background thread the toast runs
        // first and the battery read follows it in the UI thread's queue.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "getting BatteryLife...", Toast.LENGTH_SHORT).show();
            }
        });

        // The caller gets this 0 if the wait is interrupted or the controller throws.
        float batteryLife = 0;
        FutureTask<Float> futureResult = new FutureTask<Float>(new Callable<Float>(){
            public Float call() throws Exception {
                return batteryController.getBatteryLife();
            }
        });

        // Activity.runOnUiThread runs the task at once when already on the UI thread and otherwise
        // posts it; either way get() below returns only after the task has finished.
        activity.runOnUiThread(futureResult);

        try {
            batteryLife =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return batteryLife;
    }
    //</editor-fold>

    //<editor-fold desc=" General Android Info ">
    public static String getPackageId(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "getting getPackageId...", Toast.LENGTH_SHORT).show();
            }
        });
        // Stays empty when the wait is interrupted or the lookup throws; the name comes from the
        // application context rather than the activity.
        String packageId = "";
        FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                return activity.getApplicationContext().getPackageName();
            }
        });

        activity.runOnUiThread(futureResult);

        try {
            packageId =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return packageId ;
    }
    public static String getAndroidVersion(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "getting android version...", Toast.LENGTH_SHORT).show();
            }
        });
        // Build.VERSION.RELEASE is a static field, yet the read still goes through the UI-thread
        // task; an empty string means the wait failed.
        String androidVersion = "";
        FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                return Build.VERSION.RELEASE;
            }
        });

        activity.runOnUiThread(futureResult);

        try {
            androidVersion =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return androidVersion;
    }
    //</editor-fold>

    //<editor-fold desc=" All google indexing callbacs ">
    public static void initGoogleIndexing(final String appTitle, final String appUrlLink, final String webUrlLink){
        // Init, start and stop all go to the one indexing controller built in the constructor, and
        // calls made from one thread reach the UI thread in the order they were made.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                appIndexingController.init(appTitle, appUrlLink, webUrlLink);
                if(isDebug){
                    Toast.makeText(activity, "init Google Indexing " +
                            "appTitle" + appTitle +
                            " appUrlLink  " + appUrlLink +
                            " webUrlLink " + webUrlLink, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    public static void startGoogleIndexing() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The toast follows the controller call, so it appears only if startIndex returns
                // without throwing.
                appIndexingController.startIndex();
                if (isDebug)
                    Toast.makeText(activity, "start Google Indexing ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void stopGoogleIndexing() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                appIndexingController.stopIndex();
                if (isDebug)
                    Toast.makeText(activity, "stop Google Indexing ", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc=" All share Intent callbacs ">
     public static void shareImage(final String subject, final String subjectContent, final String path){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The path is handed to the share controller as given; nothing here checks it.
                shareIntentController.shareImage(subject, subjectContent, path);
                if(isDebug){
                    Toast.makeText(activity, "start sharing image intent " +
                            "subject" + subject +
                            " subjectContent  " + subjectContent +
                            " path " + path, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    public static void shareUrl(final String subject, final String subjectContent, final String url){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Like shareImage, but the third argument goes to the controller's shareURL as a
                // link.
                shareIntentController.shareURL(subject, subjectContent, url);
                if(isDebug){
                    Toast.makeText(activity, "start sharing image intent " +
                            "subject" + subject +
                            " subjectContent  " + subjectContent +
                            " url " + url, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //</editor-fold>

    public static void SetDebug(final int val){
        // The flag changes only when this Runnable runs, so work queued on the UI thread before it
        // still sees the old value.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 0 turns debug off silently; any other value, negative included, turns it on and
                // confirms, e.g. SetDebug(2) shows the toast "enable debug 2".
                if(val == 0){
                    isDebug = false;
                }else{
                    isDebug = true;
                    Toast.makeText(activity, "enable debug " + val, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Unlike the other entry points this is an instance method, and unlike showToastMessage it
     * shows nothing while isDebug is false.
     */
    public void ShowMessage(final String message){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //<editor-fold desc="notification callbacks ">
    public static void scheduleNotification(final String notificationTitle, final String notificationMessage,
                                         final String notificationTickerMessage, final int delay, final boolean enableVibrate, final boolean enableSound){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The final argument is 1 while debug is on and 0 otherwise; delay and the vibrate
                // and sound choices pass through unchanged to the notification built by
                // notificationSimple.
                if(isDebug){
                    notificationController.scheduleNotification(notificationController.notificationSimple(notificationTitle, notificationMessage, notificationTickerMessage, enableVibrate, enableSound), delay, 1);
                }else{
                    notificationController.scheduleNotification(notificationController.notificationSimple(notificationTitle, notificationMessage, notificationTickerMessage, enableVibrate, enableSound), delay, 0);
                }

                if(isDebug){
                    Toast.makeText(activity, "start scheduleNotification intent " +
                            "notificationTitle" + notificationTitle +
                            " notificationMessage  " + notificationMessage +
                            " notificationTickerMessage " + notificationTickerMessage +
                            " delay " + delay, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void showSimpleNotification(final String notificationTitle, final String notificationMessage,final String notificationTickerMessage){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Vibration and sound are always requested here, whereas scheduleNotification lets
                // the caller choose.
                notificationController.showSimpleNotification(notificationTitle, notificationMessage, notificationTickerMessage, true, true);
                if(isDebug){
                    Toast.makeText(activity, "start sharing image intent " +
                            "notificationTitle" + notificationTitle +
                            " notificationMessage  " + notificationMessage +
                            " notificationTickerMessage " + notificationTickerMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads GetExtra from the notification controller on the UI thread with no debug toast,
     * returning 0 if the wait is interrupted or the call throws.
     */
    public static int isOpenUsingNotification() {
        int extra = 0;
        FutureTask<Integer> futureResult = new FutureTask<Integer>(new Callable<Integer>() {
            public Integer call() throws Exception {
                return notificationController.GetExtra();
            }
        });
        activity.runOnUiThread(futureResult);
        try {
            extra = futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return extra;
    }

    //</editor-fold>

    //<editor-fold desc="test callbacks ">
    public static void sendMessageFromJava(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Sends a fixed string to the method test on the GameObject named gameobject1.
                UnityPlayer.UnitySendMessage("gameobject1", "test", "hi ho! wipeee!!");
                if(isDebug){
                    Toast.makeText(activity, "sendMessage", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //</editor-fold>

    //<editor-fold desc=" utils callbacks ">
    public static void showToastMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Shown whatever isDebug is.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    public static void showRatePopup(final String title, final String message, final String url){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "showRatePopup, title: " + title + " message " + message + " url " + url, Toast.LENGTH_SHORT).show();

                if(!URLUtil.isValidUrl(url)){
                    if(isDebug)
                        Toast.makeText(activity, "showRatePopup has invalid url please fix it! " +  url , Toast.LENGTH_SHORT).show();
                }else{
                    utils.showRatePopup(title, message, url);
                }
            }
        });
    }
    public static void showNativePopup(final String title, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "showNativePopup, title: " + title + " message " + message , Toast.LENGTH_SHORT).show();
                // The popup appears whatever isDebug is; only the toast before it depends on the
                // flag.
                utils.showNativePopup(title, message);
            }
        });
    }
    public static void showNativeLoading(final String message, final boolean isCancelable){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "showNativeLoading, message: " + message , Toast.LENGTH_SHORT).show();
                // This call and openUrl pass the activity explicitly, while the other utils calls
                // pass none.
                utils.showNativeLoading(activity, message, isCancelable);
            }
        });
    }
    public static void hideNativeLoading(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "hideNativeLoading"  , Toast.LENGTH_SHORT).show();
                utils.hideNativeLoading();
            }
        });
    }
    public static void openUrl(final String url){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "openUrl" , Toast.LENGTH_SHORT).show();
                // The url goes through unchecked, unlike in showRatePopup.
                utils.openUrl(activity, url);
            }
        });
    }
    public static void immersiveOn(final int delay){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "immerssiveOn, delay " + delay , Toast.LENGTH_SHORT).show();
                // The delay is handed to the utility unchanged.
                utils.immerseMode(delay);
            }
        });
    }
    public static void immersiveOff(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "immerssiveOff"  , Toast.LENGTH_SHORT).show();
                // Takes no delay, unlike immersiveOn.
                utils.showSystemUI();
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="internet callbacks">
    public static boolean checkInternet(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "checking internet...", Toast.LENGTH_SHORT).show();
            }
        });

        // Defaults to false, so an interrupted wait or a failing check reads as offline.
        boolean isEnable = false;
        FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>(){
            public Boolean call() throws Exception {
                // Delegates to InternetChecker, which counts only Wi-Fi and mobile connections.
                return internetChecker.checkInternet();
            }
        });

        activity.runOnUiThread(futureResult);

        try {
            isEnable =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return isEnable;
    }
    //</editor-fold>

    //<editor-fold desc="time callbacks">
    public static String getTime(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "getting time...", Toast.LENGTH_SHORT).show();
            }
        });
        // Empty on an interrupted wait or a failing call; otherwise the string is returned exactly
        // as the time controller gives it.
        String timeNow = "";
        FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                return timeController.getTime();
            }
        });

        activity.runOnUiThread(futureResult);

        try {
            timeNow =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return timeNow;
    }
    public static String getHour(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "get Hour...", Toast.LENGTH_SHORT).show();
            }
        });
        // getHour, getMinute and getSecond each make their own UI-thread round trip and their own
        // controller call.
        String hour = "";
        FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                return timeController.getHour();
            }
        });

        activity.runOnUiThread(futureResult);

        try {
            hour =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return hour;
    }
    public static String getMinute(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "get Minute...", Toast.LENGTH_SHORT).show();
            }
        });
        // Like getHour, but the UI-thread task asks the controller for the minute; the result
        // stays empty on failure.
        String minute = "";
        FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                return timeController.getMinute();
            }
        });

        activity.runOnUiThread(futureResult);

        try {
            minute =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return minute;
    }
    public static String getSecond(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isDebug)
                    Toast.makeText(activity, "get second...", Toast.LENGTH_SHORT).show();
            }
        });
        // Like getHour, but the UI-thread task asks the controller for the second; the result
        // stays empty on failure.
        String second = "";
        FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                return timeController.getSecond();
            }
        });

        activity.runOnUiThread(futureResult);

        try {
            second =  futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return second;
    }

    //</editor-fold>
}
