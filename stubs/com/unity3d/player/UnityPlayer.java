// Stand-in for the Unity host (com.unity3d.player.UnityPlayer): there is no Unity engine here, so a message
// to a C# object is written to the log (tag "Unity") as "<object> <method> <message>", where runs and tests read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + " " + method + " " + message);
    }
}
