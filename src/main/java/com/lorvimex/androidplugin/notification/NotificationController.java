/*
 * Builds and posts local notifications with NotificationCompat and schedules them through
 * AlarmManager broadcasts aimed at NotificationPublisher. The builder methods share the
 * numMessages counter for the badge number. Each tap intent carries isOpenByNotification = 1 and
 * restarts the target activity in a cleared task, and GetExtra later reads that value back from
 * the activity's launch intent. Every immediate post uses notificationId, so each new one replaces
 * the last. Both scheduling methods use request code 0, so a later schedule replaces an earlier
 * pending alarm.
 */
package com.lorvimex.androidplugin.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.lorvimex.androidplugin.R;
import com.lorvimex.androidplugin.main.MainActivity;

public class NotificationController {
	
	private Activity activity;
    /**
     * Looked up again from the system service in each method that posts, so it is only set after
     * the first of those calls.
     */
    private NotificationManager myNotificationManager;
    /**
     * Every direct post uses this one id, so a newer notification replaces the one shown instead
     * of adding another.
     */
    private int notificationId = 112;
    /**
     * Shared by every builder and pre-incremented, so the first notification built shows number 1
     * and the next shows 2, whichever method builds it; it only resets with a new controller.
     */
    private int numMessages = 0;
    
    public NotificationController(Activity activity){
    	this.activity = activity;
    }
 
    
    // 1. scheduleNotification
    public void scheduleNotification(Notification notification, int delay, int isDebug) {
 
        // The notification travels as a Parcelable extra with the fixed id 101 and the caller's
        // debug flag, under NotificationPublisher's key constants.
        Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 101);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        notificationIntent.putExtra(NotificationPublisher.IS_DEBUG, isDebug);
 
        // Request code 0 with an explicit intent to the same receiver gives the same PendingIntent
        // on every call: FLAG_UPDATE_CURRENT swaps in the new extras and AlarmManager.set replaces
        // the pending alarm, so only the latest scheduled notification fires.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The delay is in milliseconds on the boot-relative clock, so wall-clock changes do not
        // move it; for example, a delay of 2000 fires about two seconds later and wakes the device
        // if it is asleep.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
 
    
    
    // 2. notificationSimple
    public Notification notificationSimple(String title, 
    										String message, 
    										String tickerMessage, 
    										boolean isVibrate,
    										boolean isSound) {
    	
    	        NotificationCompat.Builder mBuilder =
    	                new NotificationCompat.Builder(activity);
    	        mBuilder.setContentTitle(title);
    	        mBuilder.setContentText(message);
    	        mBuilder.setTicker(tickerMessage);
    	        
    	        // load image & sound
    	        Resources res = activity.getResources();
    	        // Both lookups go by name at runtime; getIdentifier returns 0 when no resource of
    	        // that name and type exists in this package.
    	        int iconId = res.getIdentifier("ic_launcher", "drawable", activity.getPackageName());        
    	        int soundId = res.getIdentifier("alert", "raw", activity.getPackageName());

    	        mBuilder.setSmallIcon(iconId);
    	        
    	        // Increase notification number every time a new notification arrives
    	        mBuilder.setNumber(++numMessages);
    	          
    	        // Dismiss notification once the user touches it.
    	        mBuilder.setAutoCancel(true);
    	        
    	        
    	        if (isVibrate){
        	        // Notification vibration pattern: wait 1000 ms, then vibrate 1000 ms, pause
        	        // 1000 ms, vibrate 1000 ms and pause 1000 ms, for two buzzes in all.
        	        long[] pattern = { 1000, 1000, 1000, 1000, 1000};
        	        mBuilder.setVibrate(pattern);
    	        }
    	        
    	        
    	        int color = Color.RED;
    	        int onMs = 3000;
    	        int offMs = 3000;

    	        // The LED blinks red, 3000 ms on and 3000 ms off, on devices that have a
    	        // notification light.
    	        mBuilder.setLights(color, onMs, offMs);
    	        
    	        
    	        if (isSound){
    	        
	    	        Uri alarmSound = Uri.parse("android.resource://"
	    	                + activity.getPackageName() + "/" + soundId);        
	    	        mBuilder.setSound(alarmSound);
    	        }            
    	          
    	        // Creates an explicit intent for an Activity in your app
    	        Intent resultIntent = new Intent(activity, activity.getClass());
    	        resultIntent.putExtra("isOpenByNotification", 1);        
    	        resultIntent.setAction("com.lorvimex.androidplugin.MainActivity");
    	        // NEW_TASK together with CLEAR_TASK clears the existing task and starts the
    	        // activity fresh, so onCreate runs again and GetExtra sees the extra.
    	        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
    	                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	          
    	        // With the same request code and an intent of the same target and action, the
    	        // PendingIntent lookup returns the existing one, and FLAG_UPDATE_CURRENT replaces
    	        // its extras.
    	        PendingIntent resultPendingIntent =
    	            PendingIntent.getActivity(activity, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	        mBuilder.setContentIntent(resultPendingIntent);     
    	          
    	        return mBuilder.build();
    }
    
    // 3. getExtra
    public int GetExtra(){
		
		// Defaults to 0, and getInt also returns 0 when extras exist but lack
		// isOpenByNotification, so 1 comes only from an intent that carries that extra, as the tap
		// intents here do.
		int notificationMessage = 0;
		Bundle extras = activity.getIntent().getExtras();
		
		if (extras != null){
			System.out.println("[NotificationController] check message: "+ extras.getInt("isOpenByNotification"));
			notificationMessage = extras.getInt("isOpenByNotification");
		}		
		
		else{
			System.out.println("[NotificationController] no extras message!");
		}
		return notificationMessage;
	}
    
    
    // 4. 使用大型推送風格的範例
    public Notification notificationBig(String title, 
										String message, 
										String tickerMessage, 
										boolean isVibrate,
										boolean isSound) {
    	
    	        NotificationCompat.Builder mBuilder =
    	                new NotificationCompat.Builder(activity);
    	        mBuilder.setContentTitle(title);
    	        mBuilder.setContentText(message);
    	        mBuilder.setTicker(tickerMessage);
    	        
    	        mBuilder.setSmallIcon(R.drawable.ic_launcher);
    	          
    	        // 建立大型推送風格
    	        NotificationCompat.InboxStyle inboxStyle =
    	                new NotificationCompat.InboxStyle();
    	        // Three fixed lines fill the expanded inbox view, while the caller's message shows
    	        // only in the collapsed form.
    	        String[] events = new String[3];
    	        // 使用 String 類型作為每一行文字
    	        events[0] = "1) message1";
    	        events[1] = "2) message2";
    	        events[2] = "3) message3";
    	        // 設定大型推送的標題
    	        inboxStyle.setBigContentTitle("More Details:");
    	        // 將訊息逐一加到大型推送的本文中
    	        for (int i=0; i < events.length; i++) {
    	            inboxStyle.addLine(events[i]);
    	        }
    	        mBuilder.setStyle(inboxStyle);        
    	          
    	        // Increase notification number every time a new notification arrives
    	        mBuilder.setNumber(++numMessages);
    	          
    	        // Dismiss notification once the user touches it.
    	        mBuilder.setAutoCancel(true);
    	        
    	        
    	        // optional!!
    	        if (isVibrate){
    	        	
        	        long[] pattern = { 1000, 1000, 1000, 1000, 1000};
        	        mBuilder.setVibrate(pattern);
        	        
    	        }
    	        
    	        int color = Color.RED;
    	        int onMs = 3000;
    	        int offMs = 3000;

    	        mBuilder.setLights(color, onMs, offMs);
    	        
    	        // optional!!
    	        if (isSound){
    	        
	    	        // Uses the system's default notification tone rather than the raw alert
	    	        // resource that notificationSimple points to.
	    	        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    	         
	    	        mBuilder.setSound(alarmSound);
    	        }            
    	          
    	        // Creates an explicit intent for an Activity in your app
    	        Intent resultIntent = new Intent(activity, MainActivity.class);
    	        resultIntent.putExtra("isOpenByNotification", 1);        
    	        resultIntent.setAction("com.lorvimex.androidplugin.MainActivity");
    	        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
    	                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	          
    	        PendingIntent resultPendingIntent =
    	            PendingIntent.getActivity(activity, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	        
    	        mBuilder.setContentIntent(resultPendingIntent);     
    	          
    	        return mBuilder.build();
    }
    
    
    // 5. showSimpleNotification
    public void showSimpleNotification(String title, 
									    String message, 
									    String tickerMessage, 
									    boolean isVibrate,
									    boolean isSound) {
	
				// Builds and posts at once under notificationId, with no LED settings and with the
				// system default tone when sound is on.
				NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(activity);
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(message);
				mBuilder.setTicker(tickerMessage);
				
				mBuilder.setSmallIcon(R.drawable.ic_launcher);
				  
				
				// Increase notification number every time a new notification arrives
				mBuilder.setNumber(++numMessages);
				  
				// Dismiss notification once the user touches it.
				mBuilder.setAutoCancel(true);
				
				
				// optional!!
				if (isVibrate){
					
				    long[] pattern = { 1000, 1000, 1000, 1000, 1000};
				    mBuilder.setVibrate(pattern);
				    
				}
				
				// optional!!
				if (isSound){
				
				    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				     
				    mBuilder.setSound(alarmSound);
				}            
				  
				// Creates an explicit intent for an Activity in your app
				Intent resultIntent = new Intent(activity, MainActivity.class);
				resultIntent.putExtra("isOpenByNotification", 1);        
				resultIntent.setAction("com.lorvimex.androidplugin.MainActivity");
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				  
				PendingIntent resultPendingIntent =
				    PendingIntent.getActivity(activity, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				mBuilder.setContentIntent(resultPendingIntent); 
				
				// Gets an instance of the NotificationManager service
				myNotificationManager =
						    (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
				// Builds the notification and issues it.
				myNotificationManager.notify(notificationId, mBuilder.build());
    }
        
    
    
    // 6. dispatchNotification
    public void dispatchNotification(Notification notification) {
    	
    	// Posts a notification that is already built, for example one from notificationSimple or
    	// notificationBig, under the shared id, replacing whatever this controller last showed.
    	myNotificationManager =
			    (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
    	myNotificationManager.notify(notificationId, notification);
    }
        
    
    // 7. inbox style notification with fixed content
    public void showBigNotification(){

        // Uses the same inbox layout as notificationBig, but with a fixed title and text, no
        // vibration, sound or lights, and it posts right away.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(activity);
        mBuilder.setContentTitle("notification title");
        mBuilder.setContentText("notification message");
        mBuilder.setTicker("Notification notifier message");
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
          
        // 建立大型推送風格
        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();
        String[] events = new String[3];
        // 使用 String 類型作為每一行文字
        events[0] = "1) message1";
        events[1] = "2) message2";
        events[2] = "3) message3";
        // 設定大型推送的標題
        inboxStyle.setBigContentTitle("More Details:");
        // 將訊息逐一加到大型推送的本文中
        for (int i=0; i < events.length; i++) {
            inboxStyle.addLine(events[i]);
        }
        mBuilder.setStyle(inboxStyle);        
          
        // Increase notification number every time a new notification arrives
        mBuilder.setNumber(++numMessages);
          
        // Dismiss notification once the user touches it.
        mBuilder.setAutoCancel(true);
          
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(activity, MainActivity.class);
        resultIntent.putExtra("isOpenByNotification", 1);        
        resultIntent.setAction("com.lorvimex.androidplugin.MainActivity");
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          
        PendingIntent resultPendingIntent =
            PendingIntent.getActivity(activity, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        mBuilder.setContentIntent(resultPendingIntent);
        
        // Gets an instance of the NotificationManager service
        myNotificationManager =
                    (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        myNotificationManager.notify(notificationId, mBuilder.build());
    }

    
    // 8. pure alarm manager notification
    public void scheduleAlarmNotification(Notification notification, int delay, int isDebug) {
    	 
        // Uses its own literal extra keys and the id 301 instead of NotificationPublisher's
        // constants. It still gets the same PendingIntent that scheduleNotification uses, because
        // extras do not count when PendingIntents are matched, so scheduling through either method
        // replaces the other's pending alarm.
        Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
        notificationIntent.putExtra("alarmNotificationId", 301);
        notificationIntent.putExtra("alarmNotification", notification);
        notificationIntent.putExtra("alarmNotificationDebug", isDebug);
 
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
    
}
