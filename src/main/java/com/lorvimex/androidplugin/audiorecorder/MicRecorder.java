/*
 * Records one take from the microphone into a fixed file and plays it back through a SoundPool.
 * initAudioRecorder sets the path that both recording and playback use. startAudioRecord and
 * stopAudioRecord build a new MediaRecorder for each take and release it afterwards. loadSoundPool
 * loads the file into a pool that is created once, and playAudioRecord and stopAudioRecordPlay use
 * the sound and stream ids it keeps. releaseAudio frees whatever is still held.
 */
package com.lorvimex.androidplugin.audiorecorder;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one file on external storage and plays that take back through a
 * SoundPool. initAudioRecorder() must run first.
 */
public class MicRecorder {
    private Activity activity;
    private boolean isDebug = false;
    private String audioPath;
    private MediaRecorder mediaRecorder;
    private SoundPool soundPool;
    private int soundId;
    private int streamId;

    public MicRecorder(Activity activity){
        this.activity = activity;
    }

    /**
     * The take is written to fileName inside folder, a path relative to external storage; the
     * folder is made when missing.
     */
    public void initAudioRecorder(String folder, String fileName, boolean isDebug){
        this.isDebug = isDebug;
        // folder is resolved against the external storage root; for example "Takes" becomes a
        // "Takes" folder at that root.
        File audioFolder = new File(Environment.getExternalStorageDirectory(), folder);
        // The result is ignored, so a folder that already exists is fine.
        audioFolder.mkdirs();
        audioPath = new File(audioFolder, fileName).getAbsolutePath();
    }

    public void startAudioRecord(){
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs its source, format, encoder and output file set in this order before
        // prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(audioPath);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaRecorder.start();
        showDebug("start recording " + audioPath);
    }

    public void stopAudioRecord(){
        // A stop with no recording in progress does nothing.
        if (mediaRecorder == null)
            return;
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        showDebug("stop recording");
    }

    public void loadSoundPool(){
        if (soundPool == null)
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Needs the take finished on disk; each load returns a new sound id, which replaces the
        // old one.
        soundId = soundPool.load(audioPath, 1);
    }

    // rate runs from 0.5 to 2.0, 1 being the recorded speed
    public void playAudioRecord(float rate){
        if (soundPool == null)
            return;
        // Full volume on both sides, priority 1, loop 0 (play once), at the given rate; the stream
        // id is kept for stopAudioRecordPlay.
        streamId = soundPool.play(soundId, 1, 1, 1, 0, rate);
        showDebug("play recording at rate " + rate);
    }

    public void stopAudioRecordPlay(){
        // Stops only the last stream started.
        if (soundPool != null)
            soundPool.stop(streamId);
    }

    /**
     * Releases without stopping first; both fields are cleared, so later calls start afresh.
     */
    public void releaseAudio(){
        if (mediaRecorder != null){
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (soundPool != null){
            soundPool.release();
            soundPool = null;
        }
    }

    private void showDebug(String message){
        if (isDebug)
            Toast.makeText(activity, "[MicRecorder] " + message, Toast.LENGTH_SHORT).show();
    }
}
