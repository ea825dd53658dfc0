// Stand-in for the Unity engine's player: prints each message to the game on one line and keeps it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message sent to the game, as {gameObject, method, text}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String text) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + text);
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, text});
        }
    }
}
