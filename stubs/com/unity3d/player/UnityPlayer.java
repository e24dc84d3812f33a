/*
 * Stand-in for the Unity engine's player view. It runs no engine: the lifecycle calls do nothing,
 * and UnitySendMessage writes each message meant for the game's scripts to the log.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Unity calls the named method on that GameObject's scripts, but this stub delivers nothing
     * and only the log shows the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + method + ": " + message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The engine takes every key and motion event it is given. */
    public boolean injectEvent(InputEvent event) {
        return event != null;
    }
}
