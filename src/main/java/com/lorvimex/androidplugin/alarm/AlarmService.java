package com.lorvimex.androidplugin.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lorvimex.androidplugin.R;

/**
 * Plays the alarm tone (res/raw/alert) over and over from its start until it is stopped.
 */
public class AlarmService extends Service {
    private MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a second start while it sounds keeps the one tone
        if (mediaPlayer == null) {
            // MediaPlayer.create returns a prepared player, so start follows without prepare.
            mediaPlayer = MediaPlayer.create(this, R.raw.alert);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        // Not restarted if the system kills the service, so the tone ends with the process.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Destroy with no start leaves mediaPlayer null and does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
