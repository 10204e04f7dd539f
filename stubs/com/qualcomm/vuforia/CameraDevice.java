package com.qualcomm.vuforia;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AR engine's camera (not served by any registry). It sees no posters until
 * setTargetsInView, the stand-in-only call that plays the camera, names the targets in front of it.
 */
public final class CameraDevice {

    public enum FOCUS_MODE {
        FOCUS_MODE_TRIGGERAUTO,
        FOCUS_MODE_CONTINUOUSAUTO
    }

    private static final CameraDevice INSTANCE = new CameraDevice();

    boolean started = false;
    List<String> targetsInView = Collections.emptyList();
    private FOCUS_MODE focusMode;

    private CameraDevice() {
    }

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    /** Starts the camera; it fails while the engine is not initialised. */
    public boolean start() {
        started = Vuforia.activity != null;
        return started;
    }

    public void stop() {
        started = false;
    }

    /** Only a started camera can focus. */
    public boolean setFocusMode(FOCUS_MODE mode) {
        if (!started) {
            return false;
        }
        focusMode = mode;
        return true;
    }

    /** The last focus mode set, or null if none was set. */
    public FOCUS_MODE getFocusMode() {
        return focusMode;
    }

    /** Stand-in only: the image targets now in front of the camera (none by default). */
    public void setTargetsInView(String... names) {
        targetsInView = Arrays.asList(names);
    }
}
