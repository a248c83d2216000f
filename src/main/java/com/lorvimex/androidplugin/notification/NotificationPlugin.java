/*
 * Static entry points built on UnityPlayer.currentActivity that post or schedule notifications
 * through one shared NotificationController. The constructor must run first, because it stores the
 * activity and the controller in the static fields that every static method reads. Each call moves
 * its work onto the activity's UI thread with runOnUiThread. The static isDebug flag decides the
 * debug value sent with scheduled alarms and whether a toast echoes each call.
 */
package com.lorvimex.androidplugin.notification;

import android.app.Activity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class NotificationPlugin {
	
	private static NotificationController notificationController;
    private static Activity activity;
    /**
     * Starts true; SetDebug(0) clears it and any other value sets it.
     */
    private static boolean isDebug = true;
    
    
	public NotificationPlugin(){
		activity = UnityPlayer.currentActivity;
    	notificationController = new NotificationController(activity);
    }
	
	public static void scheduleNotification(final String notificationTitle, 
										final String notificationMessage, 
										final String notificationTickerMessage, 
										final int delay, 
										final boolean enableVibrate,
										final boolean enableSound){
		
		activity.runOnUiThread(new Runnable(){
			
			public void run(){
				
				// isDebug becomes the int 1 or 0 that scheduleNotification stores in the alarm
				// intent.
				if (isDebug){
					notificationController.scheduleNotification(notificationController.notificationSimple(notificationTitle,
							notificationMessage, 
							notificationTickerMessage,
							enableVibrate,
							enableSound), delay, 1);
				}
				else{
					notificationController.scheduleNotification(notificationController.notificationSimple(notificationTitle,
							notificationMessage, 
							notificationTickerMessage,
							enableVibrate,
							enableSound), delay, 0);
				}
				
				
				if (isDebug){
					Toast.makeText(activity, "start scheduleNotification intent "
											+ "notificationTitle" + notificationTitle + " "
											+ "notificationMessage " + " " + notificationMessage + " "
											+ "notificationTickerMessage "+ notificationTickerMessage + " "
											+ "delay "+ delay,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	// pure dispatch simple notification
	public static void showSimpleNotification(final String notificationTitle, 
			final String notificationMessage, 
			final String notificationTickerMessage){
		
		activity.runOnUiThread(new Runnable(){
			
			public void run(){
				
				notificationController.showSimpleNotification(notificationTitle, notificationMessage, 
						notificationTickerMessage, true, true);
				
				if (isDebug){
					Toast.makeText(activity, "start sharing image intent "
											+ "notificationTitle" + notificationTitle + " "
											+ "notificationMessage " + " " + notificationMessage + " "
											+ "notificationTickerMessage "+ notificationTickerMessage,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	// check whether the activity was opened from a notification
	
	public static int isOpenUsingNotification(){
		
		int result = 0;
		// The extra is read on the UI thread and handed back through the FutureTask, so this
		// static method can return it to the caller directly.
		FutureTask<Integer> futureResult = new FutureTask<Integer>(new Callable<Integer>() {
		    public Integer call() throws Exception {
		    	return notificationController.GetExtra();
		    }});

		
		// The call blocks the caller until the UI thread has run the task; called from the UI
		// thread, the task runs at once. It returns 0 when interrupted or when the task fails.
		activity.runOnUiThread(futureResult); //put the runnable into the UI thread
		try {
			result = futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public static void SetDebug(final int val){
		
		activity.runOnUiThread(new Runnable(){
			
			public void run(){
				
				// The toast appears only when debug is enabled; disabling it is silent.
				if (val == 0){
            		isDebug = false;            		
            	}
            	else{
                    isDebug = true;
                    
                    Toast.makeText(activity, "enable debug "+ val,
                            Toast.LENGTH_SHORT).show();
                    
            	}
                        
			}
		}); 
		
	}
	
	/**
	 * This is an instance method, unlike the others, so it needs a NotificationPlugin object; it
	 * still shows its toast on the static activity.
	 */
	public void ShowMessage(final String message){
					
		activity.runOnUiThread(new Runnable(){
		public void run(){
			
				
			Toast.makeText(activity, message,
						Toast.LENGTH_SHORT).show();
			}
		}); 
		
	}

}
