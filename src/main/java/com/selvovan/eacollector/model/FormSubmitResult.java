package com.selvovan.eacollector.model;

/**
 * Answer of form/submit. Gson fills the fields; their names are the JSON keys.
 */
public class FormSubmitResult {
    private boolean error;
    private String errorDescription;

    public boolean isError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
