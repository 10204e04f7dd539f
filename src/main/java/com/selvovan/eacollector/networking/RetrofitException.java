package com.selvovan.eacollector.networking;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The single error type that the API observables emit, with the kind of failure.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** An IOException while talking to the server. */
        NETWORK,
        /** A non-2xx HTTP status. */
        HTTP,
        /** Any other failure. */
        UNEXPECTED
    }

    private final Kind kind;

    private RetrofitException(String message, Throwable cause, Kind kind) {
        super(message, cause);
        this.kind = kind;
    }

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        return new RetrofitException(response.code() + " " + response.message() + " " + url, null, Kind.HTTP);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), exception, Kind.NETWORK);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), exception, Kind.UNEXPECTED);
    }

    public Kind getKind() {
        return kind;
    }
}
