/*
 * Robolectric tests for the notification entry points, checking what reaches the shadow
 * notification manager under fixed ids 101, 112 and 301. Setup makes a fresh activity current for
 * Unity, constructs both plugin classes, and keeps shadows of the alarm and notification services.
 * Scheduled cases fire the pending alarm through the shadow and then drain the main looper before
 * reading titles. The intent test swaps in a new current activity and reconstructs the plugins
 * each time, so the open-by-notification flag is read from that activity.
 */
package com.lorvimex.androidplugin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.lorvimex.androidplugin.main.AndroidUltimatePlugin;
import com.lorvimex.androidplugin.main.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Activity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Assigned before the plugins are constructed; the intent test relies on construction
        // reading whichever activity is current then.
        UnityPlayer.currentActivity = activity;
        new AndroidUltimatePlugin();
        new NotificationPlugin();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private CharSequence title(int id) {
        // getNotification returns null when nothing is posted under the id, so this fails instead
        // of returning null.
        return notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    // fires the next alarm after checking that it is due delay ms from now
    private void fireAlarmDueIn(long delay) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Robolectric's clock does not advance by itself, so with elapsedRealtime at t and a 5000
        // ms delay, the alarm must be due at exactly t + 5000.
        assertEquals(SystemClock.elapsedRealtime() + delay, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        // The alarm's broadcast is handled on the main looper, so the notification exists only
        // after idling it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmIsDelivered() {
        AndroidUltimatePlugin.scheduleNotification("Energy", "Energy is full", "ticker", 5000, true, true);
        fireAlarmDueIn(5000);
        assertEquals("Energy", title(101));

        NotificationPlugin.scheduleNotification("Lives", "Lives are full", "ticker", 2000, false, false);
        fireAlarmDueIn(2000);
        // Both scheduling paths post under id 101, so the second notification replaces the first.
        assertEquals("Lives", title(101));
    }

    @Test
    public void simpleNotificationIsPostedAtOnce() {
        AndroidUltimatePlugin.showSimpleNotification("Hello", "message", "ticker");
        assertEquals("Hello", title(112));
        NotificationPlugin.showSimpleNotification("Hello again", "message", "ticker");
        assertEquals("Hello again", title(112));
        // The second simple notification reuses id 112 and replaces the first, leaving exactly one
        // posted.
        assertEquals(1, notifications.size());
    }

    @Test
    public void openedUsingNotificationOnlyThroughTheNotificationsIntent() throws Exception {
        assertEquals(0, AndroidUltimatePlugin.isOpenUsingNotification());
        assertEquals(0, NotificationPlugin.isOpenUsingNotification());

        NotificationPlugin.showSimpleNotification("Hello", "message", "ticker");
        // The intent wrapped in the content PendingIntent is the one a tap would deliver.
        Intent tapped = shadowOf(notifications.getNotification(112).contentIntent).getSavedIntent();
        UnityPlayer.currentActivity = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        // Reconstructing after the activity swap makes both classes read the tapped intent.
        new AndroidUltimatePlugin();
        new NotificationPlugin();
        assertEquals(1, AndroidUltimatePlugin.isOpenUsingNotification());
        assertEquals(1, NotificationPlugin.isOpenUsingNotification());

        // other extras, but not the notification's
        UnityPlayer.currentActivity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("level", 3)).setup().get();
        new NotificationPlugin();
        // Unrelated extras alone must not count as opening from a notification.
        assertEquals(0, NotificationPlugin.isOpenUsingNotification());
    }

    @Test
    public void bigDispatchedAndAlarmKeyedNotifications() {
        NotificationController controller = new NotificationController(activity);
        Notification big = controller.notificationBig("Big", "message", "ticker", true, true);
        assertEquals(3, big.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        controller.dispatchNotification(big);
        assertEquals("Big", title(112));

        controller.showBigNotification();
        // showBigNotification reposts under id 112, replacing the earlier big notification.
        assertEquals("More Details:", notifications.getNotification(112).extras.getCharSequence(Notification.EXTRA_TITLE_BIG));

        controller.scheduleAlarmNotification(controller.notificationSimple("Alarm", "message", "ticker", false, false), 1000, 0);
        // An alarm notification is not posted until its alarm fires.
        assertNull(notifications.getNotification(301));
        fireAlarmDueIn(1000);
        assertEquals("Alarm", title(301));
    }
}
