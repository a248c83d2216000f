/*
 * Checks the effect each bridge call leaves on Robolectric's shadows: sticky broadcasts for the
 * battery, the secure settings and build values for device facts, AppIndex actions, chooser
 * intents, toasts, dialogs, window flags and network state. Switches set on one test can persist
 * across tests, so state changed for a test is restored in finally blocks. setBattery and tap-like
 * idling of the main looper let posted work and receivers run before anything is asserted.
 */
package com.lorvimex.androidplugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.appindexing.AppIndex;
import com.lorvimex.androidplugin.alarm.AlarmPlugin;
import com.lorvimex.androidplugin.battery.IBattery;
import com.lorvimex.androidplugin.notification.NotificationPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/** The Unity bridges as a game calls them: currentActivity set, each bridge constructed, then its static calls. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUltimatePluginTest {
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        new AndroidUltimatePlugin();
    }

    /**
     * Sends a sticky ACTION_BATTERY_CHANGED and idles the main looper so registered receivers run
     * before the test reads. Level 50 of scale 200 gives 25 per cent.
     */
    private void setBattery(int level, int scale) {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryLevelIsReadAndEveryChangeReachesTheListener() {
        setBattery(50, 200);
        // Life is level over scale as a percentage: 50/200 gives 25.
        assertEquals(25f, AndroidUltimatePlugin.getBatteryLife(), 0f);

        final List<Float> heard = new ArrayList<Float>();
        // The first entry, 25, arrives on registering, before any new broadcast. The second,
        // 100/200 = 50, comes from the broadcast sent after.
        AndroidUltimatePlugin.setBatteryLifeChangeListener(new IBattery() {
            public void onBatteryLifeChange(float batteryLife) {
                heard.add(batteryLife);
            }
        });
        setBattery(100, 200);
        assertEquals("[25.0, 50.0]", heard.toString());
    }

    @Test
    public void deviceFactsComeFromTheDevice() {
        // Written before AndroidDeviceInfo is constructed and queried, so its static getter
        // returns this value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        new AndroidDeviceInfo();
        assertEquals("com.lorvimex.androidplugin", AndroidUltimatePlugin.getPackageId());
        assertEquals(Build.VERSION.RELEASE, AndroidUltimatePlugin.getAndroidVersion());
        assertEquals("9774d56d682e549c", AndroidDeviceInfo.getAndroidId());
    }

    @Test
    public void indexingStartsAndStopsTheViewAction() {
        // Takes the title, app URI and web URL of the view action. Starting must add an action
        // that names the title and web URL, and stopping must remove it.
        AndroidUltimatePlugin.initGoogleIndexing("My Game", "android-app://com.lorvimex.androidplugin/game", "https://game.example/");
        AndroidUltimatePlugin.startGoogleIndexing();
        assertTrue(AppIndex.AppIndexApi.getStartedActions().toString().contains("\"My Game\" https://game.example/"));
        AndroidUltimatePlugin.stopGoogleIndexing();
        assertFalse(AppIndex.AppIndexApi.getStartedActions().toString().contains("My Game"));
    }

    @Test
    public void imageAndUrlAreSharedThroughTheChooser() {
        // Each share goes through a chooser, so the send intent is the EXTRA_INTENT of the started
        // activity. The file path is expected back as a file: URI stream.
        AndroidUltimatePlugin.shareImage("Score", "Look!", "/sdcard/DCIM/score.png");
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertEquals("image/*", image.getType());
        assertEquals(Uri.parse("file:///sdcard/DCIM/score.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Score", image.getStringExtra(Intent.EXTRA_SUBJECT));

        AndroidUltimatePlugin.shareUrl("Game", "Play it:", "https://game.example/");
        Intent url = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the message and the URL joined by one space.
        assertEquals("Play it: https://game.example/", url.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void messageReachesTheUnityObject() {
        // Standard output is swapped for a buffer and restored in finally, so a failing call
        // cannot leave System.out redirected for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            AndroidUltimatePlugin.sendMessageFromJava();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("gameobject1.test: hi ho! wipeee!!"));
    }

    @Test
    public void toastsShowAndSetDebugZeroSilencesEachBridge() {
        // A second instance of AndroidUltimatePlugin is needed here for the instance method
        // ShowMessage. The other two bridges are built so their static calls run as a game would
        // run them.
        AndroidUltimatePlugin plugin = new AndroidUltimatePlugin();
        NotificationPlugin notificationPlugin = new NotificationPlugin();
        new AlarmPlugin();
        AndroidUltimatePlugin.showToastMessage("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        try {
            // With all three switches at 0, the toast count taken here must not change over the
            // four debug-only calls that follow.
            AndroidUltimatePlugin.SetDebug(0);
            NotificationPlugin.SetDebug(0);
            AlarmPlugin.SetDebug(0);
            int shown = ShadowToast.shownToastCount();
            plugin.ShowMessage("debug only");
            AndroidUltimatePlugin.getTime();
            NotificationPlugin.showSimpleNotification("t", "m", "k");
            AlarmPlugin.init();
            assertEquals(shown, ShadowToast.shownToastCount());
            // these two show whatever the switch says
            AndroidUltimatePlugin.showToastMessage("always");
            notificationPlugin.ShowMessage("always too");
            assertEquals(shown + 2, ShadowToast.shownToastCount());
        } finally {
            // Restored in finally because the switches outlive the test. AlarmPlugin is switched
            // last, so its acknowledgement is the latest toast.
            AndroidUltimatePlugin.SetDebug(1);
            NotificationPlugin.SetDebug(1);
            AlarmPlugin.SetDebug(1);
        }
        assertEquals("[AlarmPlugin] enable debug 1", ShadowToast.getTextOfLatestToast());
        plugin.ShowMessage("debug again");
        assertEquals("debug again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupsLoadingAndUrlAreShown() {
        // Clicking the positive button, once the main looper runs the click, opens the rate URL as
        // a started activity.
        AndroidUltimatePlugin.showRatePopup("Rate us", "Like it?", "https://game.example/rate");
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals("Like it?", shadowOf(rate).getMessage());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://game.example/rate", shadowOf(activity).getNextStartedActivity().getDataString());

        AndroidUltimatePlugin.showNativePopup("Note", "Saved");
        assertEquals("Note", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // false makes the loading dialog uncancelable, and hideNativeLoading dismisses that same
        // dialog.
        AndroidUltimatePlugin.showNativeLoading("Loading...", false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(shadowOf(loading).isCancelable());
        AndroidUltimatePlugin.hideNativeLoading();
        assertFalse(loading.isShowing());

        AndroidUltimatePlugin.openUrl("https://game.example/news");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://game.example/news", open.getDataString());
    }

    @Test
    public void ratePopupRefusesAnInvalidUrl() {
        // A URL without a scheme is refused: no dialog appears, and a toast names the URL.
        AndroidUltimatePlugin.showRatePopup("Rate us", "Like it?", "game.example/rate");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("showRatePopup has invalid url please fix it! game.example/rate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void immersiveModeComesOnAfterTheDelayAndGoesOff() {
        View decor = activity.getWindow().getDecorView();
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The delay is in milliseconds. At 499 ms the flags are still clear; at 500 ms all three
        // immersive flags are set together, and immersiveOff clears every flag.
        AndroidUltimatePlugin.immersiveOn(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, decor.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(immersive, decor.getSystemUiVisibility());
        AndroidUltimatePlugin.immersiveOff();
        assertEquals(0, decor.getSystemUiVisibility());
    }

    /**
     * Installs wifi and mobile network info on the shadowed ConnectivityManager, then asks the
     * bridge. A null wifi state leaves no wifi network at all, while mobile is always set.
     */
    private boolean internetWith(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi == null ? null
                : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        return AndroidUltimatePlugin.checkInternet();
    }

    @Test
    public void internetIsAConnectedWifiOrMobileNetwork() {
        // Only CONNECTED counts. Either network being connected gives true, while CONNECTING wifi
        // or SUSPENDED mobile gives false.
        assertTrue(internetWith(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED));
        assertTrue(internetWith(null, NetworkInfo.State.CONNECTED));
        assertFalse(internetWith(NetworkInfo.State.CONNECTING, NetworkInfo.State.DISCONNECTED));
        assertFalse(internetWith(null, NetworkInfo.State.SUSPENDED));
    }

    @Test
    public void timeComesFromTheDeviceClock() {
        // Nanos are dropped from the lower bound because the parsed time has whole seconds. Both
        // the string and the parts must fall between the two readings.
        LocalTime before = LocalTime.now().withNano(0);
        LocalTime time = LocalTime.parse(AndroidUltimatePlugin.getTime());
        int hour = Integer.parseInt(AndroidUltimatePlugin.getHour());
        int minute = Integer.parseInt(AndroidUltimatePlugin.getMinute());
        int second = Integer.parseInt(AndroidUltimatePlugin.getSecond());
        LocalTime after = LocalTime.now();
        assertFalse(time.isBefore(before) || time.isAfter(after));
        LocalTime parts = LocalTime.of(hour, minute, second);
        assertFalse(parts.isBefore(before) || parts.isAfter(after));
    }
}
