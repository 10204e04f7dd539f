package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AR engine's renderer (not served by any registry). It draws nothing; begin
 * makes the frame's State: the targets of the active data set that are in view of the started
 * camera while the tracker runs.
 */
public final class Renderer {

    private static final Renderer INSTANCE = new Renderer();

    private final VideoBackgroundConfig videoBackgroundConfig = new VideoBackgroundConfig();

    private Renderer() {
    }

    public static Renderer getInstance() {
        return INSTANCE;
    }

    /** Makes this frame's State and hands it to the engine's update listener first. */
    public State begin() {
        List<TrackableResult> results = new ArrayList<>();
        CameraDevice camera = CameraDevice.getInstance();
        ObjectTracker tracker = (ObjectTracker) TrackerManager.getInstance()
                .getTracker(ObjectTracker.getClassType());
        if (camera.started && tracker != null && tracker.started && tracker.getActiveDataSet() != null) {
            for (Trackable trackable : tracker.getActiveDataSet().trackables) {
                if (camera.targetsInView.contains(trackable.getName())) {
                    results.add(new TrackableResult(trackable));
                }
            }
        }
        State state = new State(results);
        if (Vuforia.updateListener != null) {
            Vuforia.updateListener.onUpdate(state);
        }
        return state;
    }

    public void end() {
    }

    public void drawVideoBackground() {
    }

    public VideoBackgroundConfig getVideoBackgroundConfig() {
        return videoBackgroundConfig;
    }
}
