package com.qualcomm.vuforia;

/** Stand-in for the AR engine's trackable result (not served by any registry): a target seen in a frame. */
public class TrackableResult {

    private final Trackable trackable;

    TrackableResult(Trackable trackable) {
        this.trackable = trackable;
    }

    public Trackable getTrackable() {
        return trackable;
    }
}
