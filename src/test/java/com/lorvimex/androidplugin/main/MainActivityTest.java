/*
 * Launches MainActivity under Robolectric and checks each feature through the button, menu or
 * lifecycle step that reaches it, reading results from shadows of the services it touches. tap
 * clicks a view and then idles the main looper so posted work has run before any assert. field
 * reaches controller internals by reflection where the device keeps no trace: the camera, recorder
 * and sound pool. The controller kept from launch drives later pause, stop and recreate steps on
 * the same activity.
 */
package com.lorvimex.androidplugin.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.lorvimex.androidplugin.R;
import com.lorvimex.androidplugin.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The test-bench app through its buttons, menu and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void launch() {
        // setup runs create, start and resume, so indexing has already begun when a test first
        // reads it.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a controller's private part, where the device shows no trace of it
    private <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    @Test
    public void opensWithEveryButtonWiredAndItsMenu() {
        int buttons = 0;
        // Walks every descendant of the holder, not only its direct children. Each Button must
        // have the activity itself as its click listener, and eleven of them are expected.
        for (View view : Utils.getAllChildrenOfView(activity.findViewById(R.id.uiHolder)))
            if (view instanceof Button) {
                assertEquals(activity, shadowOf(view).getOnClickListener());
                buttons++;
            }
        assertEquals(11, buttons);
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // The settings item is expected to be handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void scrollsTheLastButtonOntoTheScreen() {
        View video = activity.findViewById(R.id.playVideoButton);
        Rect shown = new Rect();
        // The play-video button starts out of view. Scrolling the holder's ScrollView parent to
        // the button's bottom must show it at full height.
        assertFalse(video.getGlobalVisibleRect(shown));
        ((ScrollView) activity.findViewById(R.id.uiHolder).getParent()).scrollTo(0, video.getBottom());
        assertTrue(video.getGlobalVisibleRect(shown));
        assertEquals(video.getHeight(), shown.height());
    }

    @Test
    public void indexesWhileStartedAndSharesThroughTheChooser() {
        List<Action> started = AppIndex.AppIndexApi.getStartedActions();
        // The latest started action is the activity's own, and pausing must remove it from the
        // started list.
        Action viewed = started.get(started.size() - 1);
        assertTrue(viewed.toString().contains("\"Hoppy Island\""));
        app.pause();
        assertFalse(started.contains(viewed));

        activity.shareURL("Game", "Play it:", "https://game.example/");
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play it: https://game.example/", shared.getStringExtra(Intent.EXTRA_TEXT));
        activity.shareImage("Score", "Look!", "/sdcard/DCIM/coin.png");
        shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", shared.getType());
    }

    @Test
    public void showNotificationPostsItTwoSecondsLater() {
        // Schedules an alarm 2000 ms ahead on the elapsed-realtime clock. Firing it and idling
        // posts notification 101 with this title.
        activity.ShowNotification();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 2000, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("notification title", posted.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void vibratorButtonTogglesThePattern() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        tap(R.id.vibratorButton);
        assertTrue(vibrator.isVibrating());
        // The pattern is 0, 100 and 1000 ms with repeat index 0, so it loops until the second tap
        // cancels it.
        assertArrayEquals(new long[] {0, 100, 1000}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        tap(R.id.vibratorButton);
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void flashlightTogglesAndIsOffAndReleasedOnStop() {
        tap(R.id.flashlightButton);
        // The camera is taken from the flashlight controller inside the activity. The first tap
        // turns the torch on and the second turns it off.
        Camera camera = field(field(activity, "flashlight"), "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        tap(R.id.flashlightButton);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        tap(R.id.flashlightButton);
        // The third tap leaves the torch on; pausing and stopping must then turn it off and
        // release the camera.
        app.pause().stop();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void simDeviceIdAndAdvertisingIdAreToasted() throws InterruptedException {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM state READY and ABSENT each give their own toast from the intent button.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        tap(R.id.intentButton);
        assertEquals("SIM card is ready", ShadowToast.getTextOfLatestToast());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tap(R.id.intentButton);
        assertEquals("no SIM card ready", ShadowToast.getTextOfLatestToast());

        shadowOf(telephony).setDeviceId("358240051111110");
        tap(R.id.showRateButton);
        assertEquals("device id: 358240051111110", ShadowToast.getTextOfLatestToast());

        int toasts = ShadowToast.shownToastCount();
        tap(R.id.notificationButton);
        // The advertising id arrives asynchronously, so the test polls for a new toast up to 100
        // times at 50 ms, about five seconds in all.
        for (int wait = 0; wait < 100 && ShadowToast.shownToastCount() == toasts; wait++)
            Thread.sleep(50);
        // Expects a 36-character id of hex digits and dashes, with limit ad tracking false.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("advertising id: [0-9a-f-]{36} limit ad tracking: false"));
    }

    @Test
    public void immersiveButtonToggles() {
        tap(R.id.immersiveButton);
        // Immersive mode comes on 500 ms after the tap; the second tap clears every flag at once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        tap(R.id.immersiveButton);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void takeIsRecordedPlayedAtOneAndAHalfAndReleasedOnStop() {
        Object recorder = field(activity, "audioRecorder");
        tap(R.id.startRecordButton);
        // The recorder must be recording from the microphone, into a file whose path the sound
        // pool later plays.
        ShadowMediaRecorder recording = shadowOf((MediaRecorder) field(recorder, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recording.getAudioSource());
        String take = recording.getOutputPath();
        assertTrue(take.endsWith("/androidplugin/audiomo/testko"));
        tap(R.id.stopRecordButton);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());

        // The played take must be the path recorded above, at a rate of 1.5.
        tap(R.id.playAudioButton);
        SoundPool pool = field(recorder, "soundPool");
        assertEquals(1.5f, shadowOf(pool).getPathPlaybacks(take).get(0).rate, 0f);
        tap(R.id.stopAudioButton);

        tap(R.id.startRecordButton);
        // The MediaRecorder is read again after the second start, so the recording checked after
        // stop is the one now running.
        recording = shadowOf((MediaRecorder) field(recorder, "mediaRecorder"));
        // A recording left running must be released when the activity pauses and stops.
        app.pause().stop();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
    }

    @Test
    public void videoIsPlayedAndItsStateKeptOverARecreation() {
        tap(R.id.playVideoButton);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        // The data URI is the package followed by the raw resource's numeric id.
        assertEquals("android.resource://com.lorvimex.androidplugin/" + R.raw.kitkat, video.getDataString());

        // The name saved before recreation must survive into the new activity and be saved again
        // under videoName.
        app.recreate();
        Bundle saved = new Bundle();
        app.saveInstanceState(saved);
        assertEquals("kitkat", saved.getString("videoName"));
    }

    /**
     * Builds a recognition results bundle holding the given texts in order.
     */
    private Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(texts)));
        return bundle;
    }

    @Test
    public void speechRecognitionListensAndReportsAnyNumberOfResults() {
        // The count asked for becomes the intent's maximum number of results.
        activity.startSpeechRecognition(5);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(5, recognizer.getLastRecognizerIntent().getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        assertEquals("[speech recognition]: startListening", ShadowToast.getTextOfLatestToast());

        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertEquals("[speech recognition]: onReadyForSpeech", ShadowToast.getTextOfLatestToast());
        recognizer.triggerOnResults(results("hello"));
        assertEquals("[speech recognition got text]: hello", ShadowToast.getTextOfLatestToast());
        // Of several results only the first is toasted.
        recognizer.triggerOnResults(results("one", "two", "three", "four", "five"));
        assertEquals("[speech recognition got text]: one", ShadowToast.getTextOfLatestToast());
        recognizer.triggerOnEndOfSpeech();
        assertEquals("[speech recognition]: onEndOfSpeech", ShadowToast.getTextOfLatestToast());
    }
}
