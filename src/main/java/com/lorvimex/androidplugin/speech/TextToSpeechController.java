package com.lorvimex.androidplugin.speech;

import android.app.Activity;

/**
 * Holds the activity for text to speech.
 */
public class TextToSpeechController {
    private Activity activity;

    /**
     * Keeps the activity as given, with no check for null.
     */
    public TextToSpeechController(Activity activity){
        this.activity = activity;
    }
}
