/*
 * Handles the broadcast scheduled by AlarmController. While holding a partial wake lock, it posts
 * the Notification carried in the intent's extras under the id also carried there, then starts
 * AlarmService. The lock is acquired first and released last so the CPU stays awake for all of
 * this work.
 */
package com.lorvimex.androidplugin.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		
		// Create a WakeLock for the device, so the CPU stays on while this
		// broadcast is being processed.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
 	     PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
 	     wl.acquire();
 	    
 	     // get other info from broadcasts intent
		 Bundle bundle = intent.getExtras();
		 StringBuilder msgStr = new StringBuilder();
		 // The bundle is null when the intent has no extras, and a missing "onetime" reads as
		 // false.
		 if(bundle != null && bundle.getBoolean("onetime", false))
		 {
				 msgStr.append("One time Timer : ");
		 }
		 Format formatter = new SimpleDateFormat("hh:mm:ss a zzz yyyy");
		 String timeStamp = formatter.format(new Date());
		 msgStr.append(timeStamp);
		 
		 Notification notification = intent.getParcelableExtra("alarmNotification");
		 int isDebug = intent.getIntExtra("alarmNotificationDebug", 0);
		 int notificationId = intent.getIntExtra("alarmNotificationId", 0);	 
		 
		 NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		 // getIntExtra returns 0 when the id extra is absent, so an id of 0 means no notification
		 // is posted.
		 if(notificationManager != null && notification != null && notificationId != 0)
		 {
			 notificationManager.notify(notificationId, notification);
		 }
		 
		 // Runs whether or not a notification was posted.
		 Intent startIntent = new Intent(context, AlarmService.class); 
		 context.startService(startIntent);
	     
	     // Release the wake lock acquired above.
	     wl.release();
	}
}
