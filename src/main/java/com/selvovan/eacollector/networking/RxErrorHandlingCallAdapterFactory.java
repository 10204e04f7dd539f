/*
 * Wraps RxJava2's Retrofit call adapter so every failure on an Observable returned by ApiService
 * arrives as a RetrofitException. The factory asks the stock adapter for a delegate for each
 * method. Each adapted call gets an onErrorResumeNext step that converts the throwable and emits
 * it again as an error.
 */
package com.selvovan.eacollector.networking;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory rxJava2CallAdapterFactory;

    private RxErrorHandlingCallAdapterFactory() {
        rxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();
    }

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The delegate decides the response type and the Rx wrapping, and this adapter changes
        // only the error path.
        return new ErrorHandlingCallAdapter(retrofit, rxJava2CallAdapterFactory.get(returnType, annotations, retrofit));
    }

    class ErrorHandlingCallAdapter implements CallAdapter<Observable<?>> {
        private final Retrofit retrofit;
        private final CallAdapter<?> delegate;

        public ErrorHandlingCallAdapter(Retrofit retrofit, CallAdapter<?> delegate) {
            this.retrofit = retrofit;
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <R> Observable<?> adapt(Call<R> call) {
            return adaptWithErrors(call);
        }

        public <R> Observable<?> adaptWithErrors(Call<R> call) {
            // The cast assumes the delegate yields an Observable, which holds because every
            // ApiService method returns Observable.
            Observable<Object> observable = (Observable<Object>) delegate.adapt(call);

            return observable.onErrorResumeNext(new Function<Throwable, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(Throwable throwable) {
                    // continue the error handling chain
                    return Observable.error(toRetrofitException(throwable));
                }
            });
        }

        /**
         * An HttpException, raised for non-2xx replies, becomes an HTTP error built from the
         * request URL, the response and the Retrofit instance. An IOException, including
         * UnknownHostException which extends it, becomes a network error, and anything else
         * becomes an unexpected error.
         */
        private RetrofitException toRetrofitException(Throwable throwable) {
            RetrofitException retrofitException;
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                Response response = httpException.response();
                // The URL is taken from the request attached to the raw OkHttp response.
                retrofitException = RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit);
            } else {
                if (throwable instanceof IOException || throwable instanceof UnknownHostException) {
                    retrofitException = RetrofitException.networkError((IOException) throwable);
                } else {
                    retrofitException = RetrofitException.unexpectedError(throwable);
                }
            }

            return retrofitException;
        }
    }
}
