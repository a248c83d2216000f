/*
 * Shares an image file or a URL through the system chooser. Both public methods build an
 * ACTION_SEND intent of their own type, and share() adds the subject and text and starts the
 * chooser from the held activity.
 */
package com.lorvimex.androidplugin.shareintent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands an image file or a URL to the apps that can share it, through the system chooser.
 */
public class ShareIntentController {
    private Activity activity;

    public ShareIntentController(Activity activity){
        this.activity = activity;
    }

    public void shareImage(String subject, String subjectContent, String path){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // Uri.fromFile turns the path into a file URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        share(shareIntent, subject, subjectContent);
    }

    public void shareURL(String subject, String subjectContent, String url){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        share(shareIntent, subject, subjectContent + " " + url);
    }

    private void share(Intent shareIntent, String subject, String text){
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser's title is the subject.
        activity.startActivity(Intent.createChooser(shareIntent, subject));
    }
}
