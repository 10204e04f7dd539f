package com.qualcomm.vuforia;

/** Stand-in for the AR engine's video background mirroring (not served by any registry). */
public enum VIDEO_BACKGROUND_REFLECTION {
    VIDEO_BACKGROUND_REFLECTION_ON,
    VIDEO_BACKGROUND_REFLECTION_OFF
}
