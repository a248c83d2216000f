/*
 * Reports whether the device is connected through Wi-Fi or mobile data, using the
 * ConnectivityManager reached through the activity given to the constructor. Each call queries the
 * service afresh, so the result reflects the state at that moment.
 */
package com.lorvimex.androidplugin.internetchecker;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetChecker {
    private Activity activity;
    public InternetChecker(Activity activity){
        this.activity = activity;
    }

    public boolean checkInternet(){
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a network type the device lacks comes back as null
        boolean isWifi=networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobile=networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;

        // Only Wi-Fi and mobile are looked at, so a connection of any other type does not make
        // this true.
        return isWifi || isMobile;
    }




}
