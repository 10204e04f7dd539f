package com.qualcomm.vuforia;

import java.util.List;

/** Stand-in for the AR engine's frame state (not served by any registry): the targets seen in one frame. */
public class State {

    private final List<TrackableResult> results;

    State(List<TrackableResult> results) {
        this.results = results;
    }

    public int getNumTrackableResults() {
        return results.size();
    }

    public TrackableResult getTrackableResult(int index) {
        return results.get(index);
    }
}
