/*
 * Receives the broadcasts scheduled for notifications and posts the Notification in the intent's
 * extras under the id given there; a debug extra adds a toast.
 */
package com.lorvimex.androidplugin.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Receives the alarms that NotificationController schedules and posts the notification each one
 * carries under the id it carries.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys that the sender must use when building the intent.
     */
    public static final String NOTIFICATION_ID = "alarmNotificationId";
    public static final String NOTIFICATION = "alarmNotification";
    public static final String IS_DEBUG = "alarmNotificationDebug";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id falls back to 0.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification.
        notificationManager.notify(id, notification);

        // The debug flag is an int extra; only the value 1 shows the toast.
        if (intent.getIntExtra(IS_DEBUG, 0) == 1)
            Toast.makeText(context, "[NotificationPublisher] notify " + id, Toast.LENGTH_SHORT).show();
    }
}
