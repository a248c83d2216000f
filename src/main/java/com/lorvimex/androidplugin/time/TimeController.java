/*
 * Reads the device clock on each call and returns the time, or one field of it, as a string.
 */
package com.lorvimex.androidplugin.time;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The device clock's time, as strings for the Unity side.
 */
public class TimeController {
    private Activity activity;

    public TimeController(Activity activity){
        this.activity = activity;
    }

    // HH:mm:ss on the 24-hour clock
    public String getTime(){
        // A new formatter is made for each call and uses the default time zone; a time of 7:05:09
        // comes out as "07:05:09".
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    public String getHour(){
        // Hour from 0 to 23, not zero-padded: 7 AM gives "7". The minute and second getters below
        // work the same way.
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public String getMinute(){
        return String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));
    }

    public String getSecond(){
        return String.valueOf(Calendar.getInstance().get(Calendar.SECOND));
    }
}
