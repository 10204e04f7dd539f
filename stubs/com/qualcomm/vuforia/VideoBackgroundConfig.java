package com.qualcomm.vuforia;

/**
 * Stand-in for the AR engine's video background settings (not served by any registry): whether
 * the camera picture is mirrored and the size of the view it fills.
 */
public class VideoBackgroundConfig {

    private VIDEO_BACKGROUND_REFLECTION reflection = VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_OFF;
    private int width;
    private int height;

    public VIDEO_BACKGROUND_REFLECTION getReflection() {
        return reflection;
    }

    public void setReflection(VIDEO_BACKGROUND_REFLECTION reflection) {
        this.reflection = reflection;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
