/*
 * Drives the alarm bridge through its static calls under Robolectric and checks what reaches the
 * shadowed AlarmManager, NotificationManager and list of started services. The two helpers read
 * back the one scheduled alarm: alarmSet for wall-clock alarms, quickAlarmDelay for
 * elapsed-realtime ones. The later tests fire that alarm, idle the main looper so the broadcast is
 * delivered, and follow the notification on to AlarmService, whose MediaPlayer tone is caught
 * through a create listener and checked until the service is destroyed.
 */
package com.lorvimex.androidplugin.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmPluginTest {
    private Activity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;
    private ShadowApplication application;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the bridge is built and initialised, so the static calls that follow run
        // against this fresh activity.
        UnityPlayer.currentActivity = activity;
        new AlarmPlugin();
        AlarmPlugin.init();
        // Shadows of the services the bridge schedules on, posts to and starts; the helpers and
        // tests read all results through them.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        application = shadowOf(activity.getApplication());
    }

    // the only alarm set, which is still to come, as the hour and minute of its trigger and its interval
    private String alarmSet() {
        // Exactly one alarm must be scheduled, so each set call has to replace the alarm set
        // before it rather than add another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger must lie ahead of now, which is why a time already due is expected to be
        // pushed to its next turn.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // Read in the default zone so the hour and minute match the local time passed in; minutes
        // are not zero-padded, so eight o'clock reads 8:0.
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(alarm.triggerAtTime), ZoneId.systemDefault());
        return at.getHour() + ":" + at.getMinute() + " every " + alarm.interval;
    }

    /**
     * Sets a quick alarm with a one-minute interval and returns how far ahead of the
     * elapsed-realtime clock it first fires; 10 seconds gives 10000.
     */
    private long quickAlarmDelay(int second) {
        AlarmPlugin.setQuickRepeatingAlarmWithInterval(second, 60000, "Quick", "message", "ticker");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(60000, alarm.interval);
        // Quick alarms use the elapsed-realtime clock, not the RTC_WAKEUP wall clock used by
        // alarmSet. The exact match relies on Robolectric's clock standing still between the set
        // call and this read.
        return alarm.triggerAtTime - SystemClock.elapsedRealtime();
    }

    @Test
    public void eachScheduleSetsItsAlarmAndCancelRemovesIt() {
        AlarmPlugin.setOneTimeAlarm(7, 30, "Wake up", "message", "ticker");
        // A one-time alarm has interval 0, and the daily repeat uses 86400000 ms, one day.
        assertEquals("7:30 every 0", alarmSet());
        AlarmPlugin.setRepeatingAlarm(8, 0, "Daily", "message", "ticker");
        assertEquals("8:0 every 86400000", alarmSet());
        AlarmPlugin.setRepeatingAlarmWithInterval(9, 15, 86400000, "Every day", "message", "ticker");
        assertEquals("9:15 every 86400000", alarmSet());
        AlarmPlugin.cancelAlarm();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void hourAndMinuteAreClampedAndRollOver() {
        // Out-of-range input is expected to be corrected, not rejected. The expected results are:
        // -5:-5 gives 1:0, 30:10 gives 0:10, 24:60 gives 1:0, and 23:75 wraps to 0:0.
        AlarmPlugin.setOneTimeAlarm(-5, -5, "Alarm", "message", "ticker");
        assertEquals("1:0 every 0", alarmSet());
        AlarmPlugin.setOneTimeAlarm(30, 10, "Alarm", "message", "ticker");
        assertEquals("0:10 every 0", alarmSet());
        AlarmPlugin.setRepeatingAlarm(24, 60, "Alarm", "message", "ticker");
        assertEquals("1:0 every 86400000", alarmSet());
        AlarmPlugin.setRepeatingAlarmWithInterval(23, 75, 1000, "Alarm", "message", "ticker");
        assertEquals("0:0 every 1000", alarmSet());
    }

    @Test
    public void aTimeAlreadyDueIsSetForItsNextTurn() {
        // the current minute, whose seconds the alarm keeps, is due now: the alarm comes a day or an interval later
        LocalDateTime now = LocalDateTime.now();
        String due = now.getHour() + ":" + now.getMinute();
        AlarmPlugin.setOneTimeAlarm(now.getHour(), now.getMinute(), "Alarm", "message", "ticker");
        assertEquals(due + " every 0", alarmSet());
        AlarmPlugin.setRepeatingAlarm(now.getHour(), now.getMinute(), "Daily", "message", "ticker");
        assertEquals(due + " every 86400000", alarmSet());
        AlarmPlugin.setRepeatingAlarmWithInterval(now.getHour(), now.getMinute(), 3600000, "Hourly", "message", "ticker");
        // With a one-hour interval the next turn is one hour on rather than a day, so only the
        // hour advances.
        assertEquals(now.plusHours(1).getHour() + ":" + now.getMinute() + " every 3600000", alarmSet());
    }

    @Test
    public void quickAlarmFirstFiresTheGivenSecondsFromNow() {
        // Seconds above the interval are expected to cap at it, so 90 gives 60000. Negative
        // seconds fire at once, so -3 gives 0.
        assertEquals(10000, quickAlarmDelay(10));
        assertEquals(60000, quickAlarmDelay(90));
        assertEquals(0, quickAlarmDelay(-3));
    }

    @Test
    public void dueAlarmPostsItsNotificationAndSoundsUntilStopped() {
        final List<MediaPlayer> tones = new ArrayList<MediaPlayer>();
        // Every data source reports empty media info, so ShadowMediaPlayer can prepare and start
        // players without a real file. The create listener collects each MediaPlayer that the
        // service makes.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(player));

        // the quick alarm takes the place of the one set before it, with its own notification
        AlarmPlugin.setOneTimeAlarm(7, 30, "Wake up", "message", "ticker");
        // This replaces the 7:30 alarm, so the alarm fired next is the quick one.
        quickAlarmDelay(5);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling delivers the fired broadcast, which posts notification 301 and starts
        // AlarmService.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quick", notifications.getNotification(301).extras.getCharSequence(Notification.EXTRA_TITLE));
        Intent started = application.getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());

        // Two start commands on the same service must still leave a single tone, so a repeated
        // start does not add a player.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        service.startCommand(0, 2);
        assertEquals(1, tones.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tones.get(0)).getState());
        assertTrue(tones.get(0).isLooping());

        // stopAlarm both stops the service and removes notification 301. The player only reaches
        // END once the service is destroyed.
        AlarmPlugin.stopAlarm();
        assertEquals(AlarmService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
        assertNull(notifications.getNotification(301));
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tones.get(0)).getState());

        // playAlarm starts the service again without any alarm firing.
        AlarmPlugin.playAlarm();
        assertEquals(AlarmService.class.getName(), application.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void receiverPostsNothingWithoutNotificationOrIdButStillStartsTheService() {
        // One broadcast has no extras, one has a notification but no id, and one has an id but no
        // notification. None of them posts anything, yet all three start AlarmService.
        Notification notification = new AlarmController(activity).createNotificationSimple("Alarm", "message", "ticker", true, true);
        AlarmManagerBroadcastReceiver receiver = new AlarmManagerBroadcastReceiver();
        receiver.onReceive(activity, new Intent());
        receiver.onReceive(activity, new Intent().putExtra("alarmNotification", notification));
        receiver.onReceive(activity, new Intent().putExtra("alarmNotificationId", 301).putExtra("onetime", true));
        assertEquals(0, notifications.size());
        // There is one started-service entry per broadcast, the empty one included.
        for (int i = 0; i < 3; i++)
            assertEquals(AlarmService.class.getName(), application.getNextStartedService().getComponent().getClassName());
    }
}
