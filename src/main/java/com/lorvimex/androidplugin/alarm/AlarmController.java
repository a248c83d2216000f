package com.lorvimex.androidplugin.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

/**
 * Schedules, cancels and stops alarms for one activity; init() must run before any alarm method,
 * since they use the context and alarm manager it sets up.
 */
public class AlarmController
{
	
	private Context context;
	private boolean isDebug = false;
	private Activity activity;
	private AlarmManager am;
	private AudioManager audioManager;
	private Ringtone ringtone;
	private int numMessages = 0;
	
	public AlarmController(Activity activityObject)
	{
		activity = activityObject;
	}
	
	public void SetDebug(boolean enable)
	{
		isDebug = enable;
	}
	
	
	/*
	This is to init the Context, Alarm Manager, Audio Manager
 	*/
	public void init()
	{
		// init context
		context = activity.getApplicationContext();
		
		// init alarm manager
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// init audio manager
		if (audioManager == null)
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	}
	
	
	/*
	To create Notification
 	*/
	public Notification createNotificationSimple(
			String title, 
			String message, 
			String tickerMessage,
			boolean enableVibrate,
			boolean enableSound){
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setTicker(tickerMessage);
		
	 	Resources res = activity.getResources();
	 	int icon = res.getIdentifier("ic_launcher", "drawable", activity.getPackageName());
	 	int notificationAlertToneId = res.getIdentifier("alert", "raw", activity.getPackageName());
		
	 	mBuilder.setSmallIcon(icon);
	 	// The badge count grows with every notification built in this controller's lifetime and
	 	// never resets.
	 	mBuilder.setNumber(++numMessages);
		mBuilder.setAutoCancel(false);
		// Ongoing and not auto-cancelled, so the notification stays until stopAlarm cancels id
		// 301.
		mBuilder.setOngoing(true);

		if(enableVibrate)
		{
			// Vibrate
			long[] pattern = { 1000, 1000, 1000, 1000, 1000 };
			mBuilder.setVibrate(pattern);
		}

		// Light
		mBuilder.setLights(Color.RED, 3000, 3000);

	
		if(enableSound){
			// If no raw "alert" resource exists, getIdentifier returns 0 and the URI ends in "/0".
			Uri notificationAlertTone = Uri.parse("android.resource://" + activity.getPackageName() + "/" + notificationAlertToneId);
			mBuilder.setSound(notificationAlertTone);
		}
		
		Intent notificationIntent = new Intent(activity, activity.getClass());
		
		/** 
		 * A flag to determine whether the app is opened from notification
		 */
		notificationIntent.putExtra("isOpenByNotification", 1);
		notificationIntent.setAction("com.lorvimex.androidplugin.MainActivity");
		notificationIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with request code 0
		// and a matching intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0 , notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		return mBuilder.build();
		
	}

	
	/*
	To set Alarm which will only run once
	 */
	public void setOneTimeAlarm(
			int hour, 
			int minute, 
			String alarmTitle,
			String alarmMessage, 
			String alarmTickerMessage)
	{

		Notification alarmNotification = createNotificationSimple(alarmTitle, alarmMessage, alarmTickerMessage, false, false);
		
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
    	intent.putExtra("onetime", Boolean.TRUE);
    	// The receiver posts the notification under this id, and stopAlarm cancels the same 301.
    	intent.putExtra("alarmNotificationId", 301);
    	intent.putExtra("alarmNotification", alarmNotification);
		// isDebug is stored as a boolean extra.
		intent.putExtra("alarmNotificationDebug", isDebug);		
    	// Every scheduling method shares request code 0, so one alarm is set at a time;
    	// FLAG_UPDATE_CURRENT gives the pending intent this alarm's extras.
    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    // handle invalid input
	    // TODO: need to be more thorough
	    
	    if(hour < 0)
	    	hour = 1;
	    
	    if(minute < 0)
	    	minute = 0;
	    
	    // Hours of 24 or more become 24; Calendar is lenient by default, so HOUR_OF_DAY 24 rolls
	    // to midnight of the next day.
	    if(hour >= 24)
	    	hour = 24;
	    
	    if(minute >= 60)
	    {
	    	minute = 0;
	    	if(hour==24)
	    		hour = 1;
	    	else
	    		hour++;
	    }

		// Only hour and minute are set; seconds and milliseconds keep the current time, and a time
		// already passed today is set for tomorrow.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
	    calendar.set(Calendar.MINUTE, minute);
	    if(calendar.getTimeInMillis() <= System.currentTimeMillis())
	    	calendar.add(Calendar.DAY_OF_MONTH, 1);

	    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

	}
	
	/*
	To set Alarm which will fire every 24 hours after the starting time
	 */
	public void setRepeatingAlarm(
			int hour, 
			int minute, 
			String alarmTitle,
			String alarmMessage, 
			String alarmTickerMessage)
	{

		Notification alarmNotification = createNotificationSimple(alarmTitle, alarmMessage, alarmTickerMessage, false, false);
		
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
    	intent.putExtra("onetime", Boolean.FALSE);
    	intent.putExtra("alarmNotificationId", 301);
    	intent.putExtra("alarmNotification", alarmNotification);
		intent.putExtra("alarmNotificationDebug", isDebug);		
    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    // handle invalid input
	    // TODO: need to be more thorough
	    
	    if(hour < 0)
	    	hour = 1;
	    
	    if(minute < 0)
	    	minute = 0;
	    
	    if(hour >= 24)
	    	hour = 24;
	    
	    if(minute >= 60)
	    {
	    	minute = 0;
	    	if(hour==24)
	    		hour = 1;
	    	else
	    		hour++;
	    }

		calendar.set(Calendar.HOUR_OF_DAY, hour);
	    calendar.set(Calendar.MINUTE, minute);
	    if(calendar.getTimeInMillis() <= System.currentTimeMillis())
	    	calendar.add(Calendar.DAY_OF_MONTH, 1);

	    
	    // with setInexactRepeating(), you have to use one of the AlarmManager interval
	    // constants--in this case, a day.
	    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

	}		
		
	/*
	To set Alarm which will fire every Interval after the starting time
	 */
	public void setRepeatingAlarmWithInterval(
			int hour, 
			int minute, 
			int repeatDelay, 
			String alarmTitle,
			String alarmMessage, 
			String alarmTickerMessage)
	{

		Notification alarmNotification = createNotificationSimple(alarmTitle, alarmMessage, alarmTickerMessage, false, false);
		
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
    	intent.putExtra("onetime", Boolean.FALSE);
    	intent.putExtra("alarmNotificationId", 301);
    	intent.putExtra("alarmNotification", alarmNotification);
		intent.putExtra("alarmNotificationDebug", isDebug);		
    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    // handle invalid input
	    // TODO: need to be more thorough
	    
	    if(hour < 0)
	    	hour = 1;
	    
	    if(minute < 0)
	    	minute = 0;
	    
	    if(hour >= 24)
	    	hour = 24;
	    
	    if(minute >= 60)
	    {
	    	minute = 0;
	    	if(hour==24)
	    		hour = 1;
	    	else
	    		hour++;
	    }

		calendar.set(Calendar.HOUR_OF_DAY, hour);
	    calendar.set(Calendar.MINUTE, minute);
	    // A start already passed moves on by whole intervals to the first one still to come.
	    long now = System.currentTimeMillis();
	    if(calendar.getTimeInMillis() <= now && repeatDelay > 0)
	    	calendar.setTimeInMillis(calendar.getTimeInMillis() + ((now - calendar.getTimeInMillis()) / repeatDelay + 1) * repeatDelay);

	    // repeatDelay is in milliseconds, as setRepeating expects.
	    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatDelay, pi);

	}	
	
	
	/*
	To set Alarm which will fire every Interval after the starting time
	This method is intended for testing
	 */	
	public void setQuickRepeatingAlarmWithInterval(
			int second, 
			int repeatDelay, 
			String alarmTitle,
			String alarmMessage, 
			String alarmTickerMessage)
	{

		Notification alarmNotification = createNotificationSimple(alarmTitle, alarmMessage, alarmTickerMessage, false, false);
		
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
    	intent.putExtra("onetime", Boolean.FALSE);
    	intent.putExtra("alarmNotificationId", 301);
    	intent.putExtra("alarmNotification", alarmNotification);
		intent.putExtra("alarmNotificationDebug", isDebug);		
    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    // handle invalid input
	    // TODO: need to be more thorough
	    
	    if(second < 0)
	    	second = 0;
	    
	    // Seconds are clamped to 0..60.
	    if(second >= 60)
	    {
	    	second = 60;
	    }

	    // ELAPSED_REALTIME_WAKEUP counts from boot, so the first trigger is second seconds after
	    // the current uptime.
	    am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+second*1000L, repeatDelay, pi);
	}	
	
	/*
	To cancel Alarm which is running
	 */
	public void cancelAlarm()
	{
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    // Rebuilt with the same component, request code 0 and no extras so it matches the pending
	    // intent used when scheduling; extras do not take part in the match.
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	    am.cancel(sender);
	}
	
	/*
	Stops the alarm sound & Cancel the Notification
	 */
	public void stopAlarm(){
		// Stop the service from playing the sound
		Intent stopIntent = new Intent(context, AlarmService.class);
		context.stopService(stopIntent);
		
		// Cancel the notification
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id the alarm intents pass as alarmNotificationId.
        notificationManager.cancel(301);
	}
	
	/*
	Starts the alarm service, used for testing
	 */
	public void playAlarm(){
		Intent startIntent = new Intent(context, AlarmService.class); 
		context.startService(startIntent);
	}
	
}
