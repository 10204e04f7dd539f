/*
 * Builds the Retrofit client for ApiService and turns network failures into an alert dialog for
 * the user.
 */
package com.selvovan.eacollector.networking;

import com.selvovan.eacollector.MainActivity;
import com.selvovan.eacollector.R;
import com.selvovan.eacollector.dialog.DialogManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {

    /**
     * The base URL is the system property eacollector.baseUrl, else the given URL. Gson parses
     * the JSON bodies. The custom adapter turns every failure into a
     * RetrofitException.
     */
    private static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("eacollector.baseUrl", "https://www.backend.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();
    }

    /**
     * Builds a new Retrofit instance on each call, and ApiManager calls this only while its cached
     * ApiService is null.
     */
    public static ApiService getApiService() {
        return createRetrofit().create(ApiService.class);
    }

    /**
     * Always hides the main loading indicator first, then shows an alert only for a
     * RetrofitException of kind NETWORK, and returns true in that case. HTTP errors, unexpected
     * errors, errors that are not RetrofitExceptions and a null throwable all return false with no
     * dialog, which leaves them to the caller.
     */
    public static boolean doHandleError(final MainActivity mainActivity,
                                        final Throwable throwable) {
        boolean isNetworkError = false;

        mainActivity.showMainContentLoading(false);

        if ((null != throwable)
                && (throwable instanceof RetrofitException)) {
            RetrofitException re = (RetrofitException) throwable;
            if (re.getKind() == RetrofitException.Kind.NETWORK) {
                isNetworkError = true;
                DialogManager.getSimpleAlertDialog(mainActivity,
                        mainActivity.getString(R.string.network_error_msg),
                        mainActivity.getString(R.string.label_btn_ok));
            }
        }

        return isNetworkError;
    }

}
