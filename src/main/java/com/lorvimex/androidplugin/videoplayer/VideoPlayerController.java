package com.lorvimex.androidplugin.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Plays a video of the app's raw resources in the device's video player, and keeps which one it
 * plays over a re-creation of the activity.
 */
public class VideoPlayerController {
    private static final String VIDEO_NAME = "videoName";
    private Activity activity;
    private String videoName;

    public VideoPlayerController(Activity activity){
        this.activity = activity;
    }

    public void startVideoPlayerIntent(String name){
        videoName = name;
        // getIdentifier gives 0 when no raw resource has this name; the URI is still built and the
        // intent still started.
        int videoId = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
        Uri videoUri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + videoId);
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.setDataAndType(videoUri, "video/*");
        activity.startActivity(videoIntent);
    }

    public void pause(Bundle outState){
        // videoName is null until a video has been started, and a null is saved as it is.
        outState.putString(VIDEO_NAME, videoName);
    }

    public void resume(Bundle savedInstanceState){
        // A bundle without the key gives null here.
        videoName = savedInstanceState.getString(VIDEO_NAME);
    }
}
