package com.selvovan.eacollector.model;

/**
 * Answer of createToken. Gson fills the fields; their names are the JSON keys.
 */
public class TokenResult {
    private String token;

    public String getToken() {
        return token;
    }
}
