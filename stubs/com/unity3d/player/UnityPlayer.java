/*
 * Stand-in for the Unity engine's player, which is not served outside Unity's own builds.
 * It renders nothing: an empty view that records the current activity, and UnitySendMessage
 * writes each call to the log under the tag "Unity" instead of reaching a game object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
