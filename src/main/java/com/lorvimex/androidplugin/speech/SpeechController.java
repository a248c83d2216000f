package com.lorvimex.androidplugin.speech;

import android.app.Activity;

/**
 * Holds the activity for speech work; the recognition itself runs in MainActivity.
 */
public class SpeechController {
    private Activity activity;

    /**
     * Keeps the activity as given, with no check for null.
     */
    public SpeechController(Activity activity){
        this.activity = activity;
    }
}
