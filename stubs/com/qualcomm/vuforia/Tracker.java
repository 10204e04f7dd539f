package com.qualcomm.vuforia;

/**
 * Stand-in for the AR engine's tracker (not served by any registry): a started tracker reports
 * targets in each frame.
 */
public class Tracker {

    boolean started = false;

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
