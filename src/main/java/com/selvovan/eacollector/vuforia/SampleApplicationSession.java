package com.selvovan.eacollector.vuforia;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.VIDEO_BACKGROUND_REFLECTION;
import com.qualcomm.vuforia.Vuforia;

/**
 * Drives the AR engine for an activity: initialises the engine and the control's trackers, starts
 * and stops the camera with the trackers, and hands each frame's State to the control.
 */
public class SampleApplicationSession {

    private final SampleApplicationControl control;
    private Activity activity;
    /** Set by startAR and cleared by stopAR; a paused session is still started. */
    private boolean started = false;
    private int camera;

    public SampleApplicationSession(SampleApplicationControl control) {
        this.control = control;
    }

    /**
     * Initialises the engine, then the trackers and their data, on the calling thread, and reports
     * the result to onInitARDone.
     */
    public void initAR(Activity activity, int screenOrientation) {
        this.activity = activity;
        activity.setRequestedOrientation(screenOrientation);
        Vuforia.init(activity, control::onQCARUpdate);

        SampleApplicationException exception = null;
        if (!control.doInitTrackers()) {
            exception = new SampleApplicationException("Failed to initialize trackers");
        } else if (!control.doLoadTrackersData()) {
            exception = new SampleApplicationException("Failed to load tracker data");
        }
        control.onInitARDone(exception);
    }

    /**
     * Starts the camera (0 = back, 1 = front, whose picture is mirrored) and the trackers.
     */
    public void startAR(int camera) throws SampleApplicationException {
        this.camera = camera;
        if (!CameraDevice.getInstance().start()) {
            throw new SampleApplicationException("Unable to start camera device");
        }
        Renderer.getInstance().getVideoBackgroundConfig().setReflection(camera == 1
                ? VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_ON
                : VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_OFF);
        control.doStartTrackers();
        started = true;
    }

    /** Restarts the camera and the trackers if AR was started. */
    public void resumeAR() throws SampleApplicationException {
        if (started) {
            startAR(camera);
        }
    }

    /** Stops the trackers and the camera; resumeAR starts them again. */
    public void pauseAR() throws SampleApplicationException {
        if (started) {
            stopCamera();
        }
    }

    /** Stops the camera, unloads and deinitialises the trackers and deinitialises the engine. */
    public void stopAR() throws SampleApplicationException {
        if (started) {
            stopCamera();
            started = false;
        }
        boolean unloaded = control.doUnloadTrackersData();
        boolean deinitialised = control.doDeinitTrackers();
        Vuforia.deinit();
        if (!unloaded) {
            throw new SampleApplicationException("Failed to unload trackers' data");
        }
        if (!deinitialised) {
            throw new SampleApplicationException("Failed to deinitialize trackers");
        }
    }

    private void stopCamera() {
        control.doStopTrackers();
        CameraDevice.getInstance().stop();
    }

    /** The view size follows the new screen size. */
    public void onConfigurationChanged() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Renderer.getInstance().getVideoBackgroundConfig().setSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** The stand-in engine holds no GL resources, so a new surface needs nothing (re)created. */
    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged(int width, int height) {
        Renderer.getInstance().getVideoBackgroundConfig().setSize(width, height);
    }
}
