package com.qualcomm.vuforia;

/**
 * Stand-in for the AR engine's tracker manager (not served by any registry). The object tracker
 * is its only tracker type, so the type arguments name it.
 */
public final class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();

    private ObjectTracker tracker;

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /** Returns the new tracker, or null if it is already initialised. */
    public Tracker initTracker(int type) {
        if (tracker != null) {
            return null;
        }
        tracker = new ObjectTracker();
        return tracker;
    }

    /** The initialised tracker, or null. */
    public Tracker getTracker(int type) {
        return tracker;
    }

    public boolean deinitTracker(int type) {
        tracker = null;
        return true;
    }
}
