package com.selvovan.eacollector.vuforia;

/**
 * A failure of the AR session; the message says which step failed.
 */
public class SampleApplicationException extends Exception {

    public SampleApplicationException(String message) {
        super(message);
    }

    public String getString() {
        return getMessage();
    }
}
