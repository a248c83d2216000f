package com.lorvimex.androidplugin.alarm;

import android.app.Activity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * Static bridge called from Unity: every call runs its work on the activity's UI thread.
 */
public class AlarmPlugin {

	/**
	 * Starts true, so toasts show until SetDebug(0) runs.
	 */
	private static boolean isDebug = true;

	private static Activity activity;
	private static AlarmController alarmController;
	
	/**
	 * Must be constructed once before any static method is called; until then activity and
	 * alarmController are null.
	 */
	public AlarmPlugin()
	{
		activity = UnityPlayer.currentActivity;
		alarmController = new AlarmController(activity);
	}
	
	
	/**
	 * Any nonzero value enables debug and shows a toast with that value; the flag changes only
	 * once the UI thread runs this.
	 */
	public static void SetDebug(final int val)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(val == 0)
					isDebug = false;
				else
				{
					isDebug = true;
					Toast.makeText(activity, "[AlarmPlugin] enable debug " + val, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/*
	This is to init the Context, Alarm Manager, Audio Manager
 	*/
	public static void init()
	{
		
		// Alarm calls queued on the UI thread after this one will see the controller initialized.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// init alarm controller
				alarmController.init();

				if(isDebug)
					Toast.makeText(activity, "[AlarmPlugin] init ", Toast.LENGTH_SHORT).show();
			}
		});
		

	}
	
	
	/*
	To set Alarm which will only run once
 	*/
	public static void setOneTimeAlarm(
			final int hour, 
			final int minute, 
			final String alarmTitle,
			final String alarmMessage, 
			final String alarmTickerMessage)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				alarmController.setOneTimeAlarm(hour, minute, alarmTitle, alarmMessage, alarmTickerMessage);
				if(isDebug)
					Toast.makeText(activity, "[AlarmPlugin] oneTimeTimer ", Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	
	/*
	To set Alarm which will fire every 24 hours after the starting time
 	*/
	public static void setRepeatingAlarm(
			final int hour, 
			final int minute, 
			final String alarmTitle,
			final String alarmMessage, 
			final String alarmTickerMessage)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				alarmController.setRepeatingAlarm(hour, minute, alarmTitle, alarmMessage, alarmTickerMessage);
				if(isDebug)
					Toast.makeText(activity, "[AlarmPlugin] setRepeatingAlarm ", Toast.LENGTH_SHORT).show();
			}
		});	
			
	}
		
	/*
	To set Alarm which will fire every Interval after the starting time
 	*/
	public static void setRepeatingAlarmWithInterval(
			final int hour, 
			final int minute, 
			final int repeatDelay, 
			final String alarmTitle,
			final String alarmMessage, 
			final String alarmTickerMessage)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				alarmController.setRepeatingAlarmWithInterval(hour, minute, repeatDelay, alarmTitle, alarmMessage, alarmTickerMessage);
				if(isDebug)
					Toast.makeText(activity, "[AlarmPlugin] setRepeatingAlarmWithInterval ", Toast.LENGTH_SHORT).show();
			}
		});		
	}	
	
	/*
	To set Alarm which will fire every Interval after the starting time
	This method is intended for testing
 	*/	
	public static void setQuickRepeatingAlarmWithInterval(
			final int second, 
			final int repeatDelay, 
			final String alarmTitle,
			final String alarmMessage, 
			final String alarmTickerMessage)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// second and repeatDelay are passed as given; the controller clamps the second.
				alarmController.setQuickRepeatingAlarmWithInterval(second, repeatDelay, alarmTitle, alarmMessage, alarmTickerMessage);
				if(isDebug)
					Toast.makeText(activity, "[AlarmPlugin] setQuickRepeatingAlarmWithInterval ", Toast.LENGTH_SHORT).show();
			}
		});		
	}		
	
	/*
	To cancel Alarm which is running
 	*/
	public static void cancelAlarm()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alarmController.cancelAlarm();
				if(isDebug)
					Toast.makeText(activity, "[AlarmPlugin] cancelAlarm ", Toast.LENGTH_SHORT).show();
			}
		});
		
	}	
	
	/*
	Stops the alarm sound & Cancel the Notification
 	*/
	public static void stopAlarm(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stops AlarmService and removes notification 301; scheduled alarms keep firing
				// until cancelAlarm.
				alarmController.stopAlarm();
				if(isDebug)
					Toast.makeText(activity, "[AlarmPlugin] stopAlarm ", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/*
	Starts the alarm service, used for testing
 	*/
	public static void playAlarm(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alarmController.playAlarm();
				if(isDebug)
					Toast.makeText(activity, "[AlarmPlugin] playAlarm ", Toast.LENGTH_SHORT).show();
			}
		});
		
	}	
}
