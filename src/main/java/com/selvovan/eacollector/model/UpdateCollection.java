package com.selvovan.eacollector.model;

/**
 * Answer of update/collection. Gson fills the fields; their names are the JSON keys.
 */
public class UpdateCollection {
    private boolean error;
    private String reason;
}
