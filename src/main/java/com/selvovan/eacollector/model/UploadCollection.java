package com.selvovan.eacollector.model;

/**
 * Answer of the photo upload. Gson fills the fields; their names are the JSON keys.
 */
public class UploadCollection {
    private boolean error;
    private String reason;

    public boolean isError() {
        return error;
    }

    public String getReason() {
        return reason;
    }
}
