package com.selvovan.eacollector.vuforia.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows (message 1) or hides (message 0) the loading indicator of the AR camera on the main thread.
 */
public final class LoadingDialogHandler extends Handler {

    /** The loading indicator; the activity assigns it. */
    public View mLoadingDialogContainer;

    /**
     * Bound to the main looper rather than taken from the activity, which is created before it is
     * attached to a context.
     */
    public LoadingDialogHandler(Activity activity) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            mLoadingDialogContainer.setVisibility(View.VISIBLE);
        } else if (msg.what == 0) {
            mLoadingDialogContainer.setVisibility(View.GONE);
        }
    }
}
