/*
 * Shows dialogs, opens URLs and toggles immersive mode for the activity given at construction.
 * loadingDialog holds the progress dialog so hideNativeLoading can dismiss it. isImmersiveMode is
 * set by the delayed runnable in immerseMode and cleared by showSystemUI. showNativeLoading and
 * openUrl use the activity passed to them, not the stored one.
 */
package com.lorvimex.androidplugin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Native dialogs, URL opening and immersive mode for one Activity.
 */
public class Utils {
    private Activity activity;
    /**
     * Holds only the latest loading dialog; showing a second one overwrites this reference.
     */
    private ProgressDialog loadingDialog;
    /**
     * Becomes true when the delayed runnable runs, not when immerseMode is called.
     */
    public boolean isImmersiveMode = false;

    public Utils(Activity activity){
        this.activity = activity;
    }

    /**
     * The positive button opens the url, the negative one only closes the dialog.
     */
    public void showRatePopup(String title, String message, final String url){
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the URL with the activity given at construction.
                        openUrl(activity, url);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public void showNativePopup(String title, String message){
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public void showNativeLoading(Activity activity, String message, boolean isCancelable){
        // Indeterminate, with no title.
        loadingDialog = ProgressDialog.show(activity, null, message, true, isCancelable);
    }

    public void hideNativeLoading(){
        // Does nothing when no loading dialog is held.
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void openUrl(Activity activity, String url){
        // The URL is parsed as given, with no check of its scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Hides the status and navigation bars after delay milliseconds; a swipe shows them for a
     * moment only.
     */
    public void immerseMode(int delay){
        // Handler() binds to the calling thread's Looper, so the caller needs one; the delay is in
        // milliseconds.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                isImmersiveMode = true;
            }
        }, delay);
    }

    public void showSystemUI(){
        // Zero clears all the flags set by immerseMode.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        isImmersiveMode = false;
    }

    /**
     * Every view below the given one, children before their own children; the view itself is not
     * included.
     */
    public static ArrayList<View> getAllChildrenOfView(View view){
        // A view that is not a ViewGroup gives an empty list. For A holding B (which holds C) and
        // then D, the result is [B, C, D].
        ArrayList<View> children = new ArrayList<View>();
        if (view instanceof ViewGroup){
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++){
                children.add(group.getChildAt(i));
                children.addAll(getAllChildrenOfView(group.getChildAt(i)));
            }
        }
        return children;
    }
}
