package com.lorvimex.androidplugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.lorvimex.androidplugin.R;
import com.lorvimex.androidplugin.main.MainActivity;
import com.lorvimex.androidplugin.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Start of the test-bench app: Robolectric is the device. It launches MainActivity as the launcher
 * does, taps each button under uiHolder as a user would and each toggle once more, printing what
 * the device shows after each tap, then leaves the app. It asserts nothing. Run it with the
 * README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStart extends DeviceOutput {

    @Test
    public void start() throws InterruptedException {
        // Launched with the launcher's intent; setup() takes it through create, start and resume.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The fakes are set after launch, so MainActivity's create and resume see Robolectric's
        // defaults.
        startDevice(app.get());
        show("launched", null);
        // Nested views are tapped too, and tap casts each one to Button, so every view under
        // uiHolder must be a Button.
        for (View view : Utils.getAllChildrenOfView(activity.findViewById(R.id.uiHolder)))
            tap(view);
        // a second tap on each toggle
        for (int id : new int[] {R.id.vibratorButton, R.id.flashlightButton, R.id.immersiveButton})
            tap(activity.findViewById(id));
        // Pause, stop and destroy, in the order Android uses when leaving an activity.
        app.pause().stop().destroy();
        show("left the app", null);
    }

    private void tap(View view) throws InterruptedException {
        // Toast count before the click, so the wait below can tell when a new one arrives.
        int toasts = ShadowToast.shownToastCount();
        view.performClick();
        // the advertising id is read on a thread of its own
        for (int wait = 0; view.getId() == R.id.notificationButton && wait < 50 && ShadowToast.shownToastCount() == toasts; wait++)
            Thread.sleep(100);
        // Moves the main-thread clock one second on, running what the tap posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("tap \"" + ((Button) view).getText() + "\", a second later", null);
        // the torch and the microphone show nothing on screen: they are read where the app holds them
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "flashlight"), "camera");
        printChange("torch", camera == null ? "" : camera.getParameters().getFlashMode());
        Object micRecorder = ReflectionHelpers.getField(activity, "audioRecorder");
        MediaRecorder recorder = ReflectionHelpers.getField(micRecorder, "mediaRecorder");
        printChange("recording into", recorder == null ? "" : shadowOf(recorder).getOutputPath());
        SoundPool pool = ReflectionHelpers.getField(micRecorder, "soundPool");
        // Only the latest playback of the take is printed.
        List<ShadowSoundPool.Playback> plays = pool == null ? new ArrayList<ShadowSoundPool.Playback>()
                : shadowOf(pool).getPathPlaybacks((String) ReflectionHelpers.getField(micRecorder, "audioPath"));
        printChange("take played", plays.isEmpty() ? "" : "at rate " + plays.get(plays.size() - 1).rate);
    }
}
