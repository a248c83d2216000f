/*
 * Calls the Unity bridges' static methods in the order a game would, against a plain Activity, and
 * prints each outcome through the inherited show(). The device is prepared and
 * UnityPlayer.currentActivity is set before any bridge is constructed, as the class comment
 * requires. The calls then run in groups: battery, package and device ids, indexing and sharing,
 * notifications, alarms, then messages, dialogs, URLs, immersive mode and time. The run ends by
 * turning each debug switch off and checking what is still shown.
 */
package com.lorvimex.androidplugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.lorvimex.androidplugin.alarm.AlarmPlugin;
import com.lorvimex.androidplugin.battery.IBattery;
import com.lorvimex.androidplugin.main.AndroidDeviceInfo;
import com.lorvimex.androidplugin.main.AndroidUltimatePlugin;
import com.lorvimex.androidplugin.notification.NotificationPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Start of the Unity plug-in. It plays Unity's part, and no more: a game sets
 * UnityPlayer.currentActivity, constructs each bridge once and calls its static methods, here from
 * the main thread. Robolectric is the device; each call is followed by what it returned and what
 * the device shows. It asserts nothing. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample extends DeviceOutput {

    @Test
    public void play() {
        // A bare Activity with no layout, so whatever show prints after a call comes from the
        // plug-in.
        startDevice(Robolectric.buildActivity(Activity.class).setup().get());
        UnityPlayer.currentActivity = activity;
        // Kept because ShowMessage, the one instance method called here, needs an instance.
        AndroidUltimatePlugin plugin = new AndroidUltimatePlugin();
        // Constructed once and discarded; only their static methods are used after this.
        new AndroidDeviceInfo();
        new AlarmPlugin();
        new NotificationPlugin();

        // startDevice's sticky broadcast holds level 84 on scale 100; show prints whatever this
        // call returns.
        show("getBatteryLife", AndroidUltimatePlugin.getBatteryLife());
        // The listener prints its own lines, so a callback shows up between the lines show prints.
        AndroidUltimatePlugin.setBatteryLifeChangeListener(new IBattery() {
            public void onBatteryLifeChange(float batteryLife) {
                System.out.println("  IBattery.onBatteryLifeChange(" + batteryLife + ")");
            }
        });
        show("setBatteryLifeChangeListener", null);
        // Replacing the sticky broadcast delivers it to registered receivers; show's looper idle
        // lets that delivery run before anything is printed.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 83).putExtra(BatteryManager.EXTRA_SCALE, 100));
        show("(battery drops to 83)", null);

        show("getPackageId", AndroidUltimatePlugin.getPackageId());
        show("getAndroidVersion", AndroidUltimatePlugin.getAndroidVersion());
        show("AndroidDeviceInfo.getAndroidId", AndroidDeviceInfo.getAndroidId());
        // init must come before start, because start reports the view action that init builds.
        AndroidUltimatePlugin.initGoogleIndexing("My Game", "android-app://com.lorvimex.androidplugin/mygame", "https://mygame.example/");
        AndroidUltimatePlugin.startGoogleIndexing();
        show("init and startGoogleIndexing", null);
        AndroidUltimatePlugin.stopGoogleIndexing();
        show("stopGoogleIndexing", null);
        AndroidUltimatePlugin.shareImage("My score", "Look at this!", "/sdcard/DCIM/score.png");
        show("shareImage", null);
        AndroidUltimatePlugin.shareUrl("My game", "Play it:", "https://mygame.example/");
        show("shareUrl", null);

        // Scheduled before the ten-second idle below, so with auto-scheduling on, anything they
        // set to fire within ten seconds fires during that idle.
        AndroidUltimatePlugin.scheduleNotification("Come back", "Your energy is full", "Energy full", 5000, true, true);
        show("scheduleNotification", null);
        NotificationPlugin.scheduleNotification("Come back", "Your lives are full", "Lives full", 2000, true, false);
        show("NotificationPlugin.scheduleNotification", null);
        AndroidUltimatePlugin.showSimpleNotification("Hello", "A simple notification", "Hello");
        show("showSimpleNotification", null);
        NotificationPlugin.showSimpleNotification("Hello again", "Another one", "Hello");
        show("NotificationPlugin.showSimpleNotification", null);
        // The same question is asked through both bridges so their answers can be compared.
        show("isOpenUsingNotification", AndroidUltimatePlugin.isOpenUsingNotification());
        show("NotificationPlugin.isOpenUsingNotification", NotificationPlugin.isOpenUsingNotification());

        // Called before any alarm is set.
        AlarmPlugin.init();
        show("AlarmPlugin.init", null);
        AlarmPlugin.setOneTimeAlarm(7, 30, "Wake up", "It is 7:30", "Alarm");
        show("AlarmPlugin.setOneTimeAlarm(7, 30)", null);
        AlarmPlugin.setRepeatingAlarm(8, 0, "Daily", "Daily reward", "Alarm");
        show("AlarmPlugin.setRepeatingAlarm(8, 0)", null);
        // 3600000 milliseconds is one hour.
        AlarmPlugin.setRepeatingAlarmWithInterval(9, 15, 3600000, "Hourly", "Hourly reward", "Alarm");
        show("AlarmPlugin.setRepeatingAlarmWithInterval(9, 15, 3600000)", null);
        AlarmPlugin.setQuickRepeatingAlarmWithInterval(10, 60000, "Quick", "Quick alarm", "Alarm");
        show("AlarmPlugin.setQuickRepeatingAlarmWithInterval(10, 60000)", null);
        // Moves the looper clock ten seconds, so alarms and delayed work due by then run; show
        // then starts any service they launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        show("(ten seconds later)", null);
        // The first stop comes before playAlarm; the second stop, paired with cancelAlarm, ends
        // the tone started by playAlarm.
        AlarmPlugin.stopAlarm();
        show("AlarmPlugin.stopAlarm", null);
        AlarmPlugin.playAlarm();
        show("AlarmPlugin.playAlarm", null);
        AlarmPlugin.stopAlarm();
        AlarmPlugin.cancelAlarm();
        show("AlarmPlugin.stopAlarm, cancelAlarm", null);
        AlarmPlugin.SetDebug(0);
        show("AlarmPlugin.SetDebug(0)", null);

        AndroidUltimatePlugin.sendMessageFromJava();
        show("sendMessageFromJava", null);
        AndroidUltimatePlugin.showToastMessage("Hi from the game");
        show("showToastMessage", null);
        plugin.ShowMessage("A debug message");
        show("ShowMessage", null);
        // Called with a bare domain and with a full URL; show prints each dialog's title and
        // message.
        AndroidUltimatePlugin.showRatePopup("Rate us", "Do you like it?", "mygame.example");
        show("showRatePopup with a bare domain", null);
        AndroidUltimatePlugin.showRatePopup("Rate us", "Do you like it?", "https://mygame.example/rate");
        show("showRatePopup", null);
        AndroidUltimatePlugin.showNativePopup("Note", "Saved");
        show("showNativePopup", null);
        // The false argument is the cancelable setting for the loading dialog.
        AndroidUltimatePlugin.showNativeLoading("Loading...", false);
        show("showNativeLoading", null);
        AndroidUltimatePlugin.hideNativeLoading();
        show("hideNativeLoading", null);
        AndroidUltimatePlugin.openUrl("https://mygame.example/news");
        show("openUrl", null);
        // The looper is advanced by the same 1000, so work delayed by that much has run before
        // show reads the system UI visibility.
        AndroidUltimatePlugin.immersiveOn(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        show("immersiveOn(1000), a second later", null);
        AndroidUltimatePlugin.immersiveOff();
        show("immersiveOff", null);
        show("checkInternet", AndroidUltimatePlugin.checkInternet());
        show("getTime", AndroidUltimatePlugin.getTime());
        show("getHour", AndroidUltimatePlugin.getHour());
        show("getMinute", AndroidUltimatePlugin.getMinute());
        show("getSecond", AndroidUltimatePlugin.getSecond());
        // Both switches are off before the calls below, so any toast that still appears does not
        // depend on them.
        AndroidUltimatePlugin.SetDebug(0);
        NotificationPlugin.SetDebug(0);
        show("SetDebug(0), NotificationPlugin.SetDebug(0)", null);
        // Compared with the earlier getTime, which ran with debug on.
        show("getTime, no debug toast", AndroidUltimatePlugin.getTime());
        // A fresh instance: the one kept in plugin belongs to AndroidUltimatePlugin.
        new NotificationPlugin().ShowMessage("shown whatever the debug switch");
        show("NotificationPlugin ShowMessage", null);
    }
}
