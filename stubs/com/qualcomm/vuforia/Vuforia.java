package com.qualcomm.vuforia;

import android.app.Activity;

/**
 * Stand-in for the AR engine's entry point (not served by any registry): it keeps the activity
 * whose assets hold the data sets and the listener that receives each camera frame's State.
 */
public final class Vuforia {

    /** Receives the State of every frame, as Renderer.begin produces it. */
    public interface UpdateListener {
        void onUpdate(State state);
    }

    static Activity activity;
    static UpdateListener updateListener;

    private Vuforia() {
    }

    /** The stand-in draws an opaque camera background, so the GL surface needs no alpha. */
    public static boolean requiresAlpha() {
        return false;
    }

    public static void init(Activity activity, UpdateListener listener) {
        Vuforia.activity = activity;
        updateListener = listener;
    }

    public static void deinit() {
        activity = null;
        updateListener = null;
    }
}
