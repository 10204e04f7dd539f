package com.qualcomm.vuforia;

/**
 * Stand-in for the AR engine's trackable (not served by any registry): a named image target that
 * carries the app's user data.
 */
public class Trackable {

    private final String name;
    private Object userData;

    Trackable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Object getUserData() {
        return userData;
    }

    /** The stand-in reports a target only while it is in view, so this changes nothing. */
    public boolean startExtendedTracking() {
        return true;
    }
}
