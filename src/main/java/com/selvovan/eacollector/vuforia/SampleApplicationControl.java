package com.selvovan.eacollector.vuforia;

import com.qualcomm.vuforia.State;

/**
 * What the activity running a SampleApplicationSession provides: its trackers and their data, and
 * the callbacks for the end of initialisation and for each camera frame.
 */
public interface SampleApplicationControl {

    boolean doInitTrackers();

    boolean doLoadTrackersData();

    boolean doStartTrackers();

    boolean doStopTrackers();

    boolean doUnloadTrackersData();

    boolean doDeinitTrackers();

    /** Called once initAR ends, with null on success or the failure. */
    void onInitARDone(SampleApplicationException e);

    /** Called with the State of each camera frame. */
    void onQCARUpdate(State state);
}
