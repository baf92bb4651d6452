/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). It holds the
 * current activity and stands for delivery to C#: each UnitySendMessage is printed and kept in
 * messages, where the example and the tests read it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.Vector;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as {gameObject, method, message}, in the order sent. */
    public static final List<String[]> messages = new Vector<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        messages.add(new String[]{gameObject, method, message});
    }
}
