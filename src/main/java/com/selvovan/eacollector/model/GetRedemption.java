package com.selvovan.eacollector.model;

/**
 * Answer of get/redemption. Gson fills the fields; their names are the JSON keys.
 */
public class GetRedemption {
    private boolean error;
    private String reason;
    private String redemptionCode;

    public boolean isError() {
        return error;
    }

    public String getReason() {
        return reason;
    }

    public String getRedemptionCode() {
        return redemptionCode;
    }
}
