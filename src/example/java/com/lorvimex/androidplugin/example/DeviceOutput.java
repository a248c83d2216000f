/*
 * Gives the Robolectric runs a simulated phone and a printout that lists only what changed since
 * the last print. startDevice stores the activity and sets the values Robolectric lacks, so it
 * must run before show(). show() idles the main looper and prints the call. It then reports new
 * toasts and the next started activity, and creates, starts or destroys AlarmService as the system
 * would. Last, it passes the dialog, alarm tone, alarms, notifications, vibration and system UI
 * state to printChange, which prints a value only when it differs from the one stored for that
 * label. Across calls the class keeps a count of toasts already printed, the single service
 * controller, the captured media player and the last value printed for each label.
 */
package com.lorvimex.androidplugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lorvimex.androidplugin.alarm.AlarmService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's part in the two starts: what a phone has that Robolectric lacks, the system's
 * handling of started services, and a print of what the device shows after each step.
 */
abstract class DeviceOutput {
    /**
     * Set by startDevice; show reads the whole device through it, so calling show first throws a
     * NullPointerException.
     */
    protected Activity activity;
    /**
     * Index of the first toast not yet printed. The list of shown toasts only grows, so with 3
     * toasts and toastsSeen at 1, show prints toasts 1 and 2 and leaves the count at 3.
     */
    private int toastsSeen;
    /**
     * Non-null from the first started service until a stop is seen; starts in between reuse this
     * controller.
     */
    private ServiceController<AlarmService> alarmService;
    /**
     * The last MediaPlayer created anywhere in the app, captured by the create listener; it is
     * kept after release so its final state can still be printed.
     */
    private MediaPlayer alarmTone;
    /**
     * Last value printed per label; a label not yet present counts as the empty string.
     */
    private final Map<String, String> lastShown = new HashMap<String, String>();

    // an Android id, a device id, a battery status, an audio decoder and a clock that fires alarms
    protected void startDevice(Activity activity) {
        this.activity = activity;
        // The value stored here is what Settings.Secure.getString returns for ANDROID_ID from then
        // on.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Sticky, so registerReceiver with a null receiver returns it; BatteryController turns
        // level 84 on scale 100 into 84.0.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 84).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Gives every data source a default media info, so the shadow player accepts whatever
        // resource it is given.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> alarmTone = player);
        // With auto-scheduling on, scheduled alarms fire once the looper clock reaches their time.
        ShadowAlarmManager.setAutoSchedule(true);
        // Read back by DeviceInfoController.getTelephonyDeviceId.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
    }

    // Prints the call, what it returned, and what the device shows that it did not show before.
    protected void show(String call, Object returned) {
        // Runs the work posted to the main thread first, so the toasts, dialogs and callbacks it
        // produces are in place before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(call + (returned == null ? "" : " returned " + returned));
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++)
            System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        // Only the most recent dialog is tracked; its text switches between showing and closed, so
        // dismissing it prints a line too.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String dialogState = dialog == null ? "" : (dialog.isShowing() ? "showing: " : "closed: ") + shadowOf(dialog).getTitle()
                + (dialog instanceof AlertDialog ? " / " + shadowOf((AlertDialog) dialog).getMessage() : "");
        printChange("dialog", dialogState);
        // Each call takes one intent off the queue, so if a step starts two activities, the second
        // is printed by the next show.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null)
            System.out.println("  started activity: " + started + (started.getData() == null ? "" : " " + started.getData())
                    + (started.getExtras() == null ? "" : " " + started.getExtras()));
        // as Android does, a started AlarmService is created and a stopped one destroyed
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        if (service != null) {
            System.out.println("  started service: " + service.getComponent().getShortClassName());
            // Created once, as the system does; later starts only run onStartCommand, which keeps
            // the tone already playing.
            if (alarmService == null)
                alarmService = Robolectric.buildService(AlarmService.class, service).create();
            alarmService.startCommand(0, 1);
        }
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        // A stop with no live controller is ignored; destroy releases the player, and clearing the
        // field makes the next start build a fresh service.
        if (stopped != null && alarmService != null) {
            System.out.println("  stopped service: " + stopped.getComponent().getShortClassName());
            alarmService.destroy();
            alarmService = null;
        }
        printChange("alarm tone", alarmTone == null ? "" : shadowOf(alarmTone).getState() + (alarmTone.isLooping() ? ", looping" : ""));
        StringBuilder alarms = new StringBuilder();
        // RTC_WAKEUP times are wall-clock milliseconds and print as a Date; the other alarm types
        // print as milliseconds of uptime.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            alarms.append("type ").append(alarm.type).append(" at ").append(alarm.type == AlarmManager.RTC_WAKEUP ? new Date(alarm.triggerAtTime) : alarm.triggerAtTime + " ms uptime").append(" every ").append(alarm.interval).append("; ");
        printChange("alarms set", alarms.toString());
        StringBuilder notifications = new StringBuilder();
        for (Notification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            notifications.append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append("; ");
        printChange("notifications shown", notifications.toString());
        printChange("vibrating", String.valueOf(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating()));
        printChange("system UI visibility", String.valueOf(activity.getWindow().getDecorView().getSystemUiVisibility()));
    }

    /**
     * Map.put returns the old value, with null taken as empty. The first "false" for "vibrating"
     * prints because it differs from empty; a second "false" prints nothing. An empty value prints
     * as "none".
     */
    protected void printChange(String what, String now) {
        String before = lastShown.put(what, now);
        if (!now.equals(before == null ? "" : before))
            System.out.println("  " + what + ": " + (now.isEmpty() ? "none" : now));
    }
}
