package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player class, the host that loads this plug-in; Unity is on no machine here.
 * A game sets currentActivity to the activity it runs in, and a message sent to a game object is
 * printed instead of being delivered to a script.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("[UnityPlayer] UnitySendMessage to " + gameObject + "." + methodName + ": " + message);
    }
}
