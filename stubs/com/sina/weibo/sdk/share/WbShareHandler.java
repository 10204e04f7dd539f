package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's share handler (the served Weibo SDK 11.x has another API).
 * shareMessage starts the Weibo app ("com.sina.weibo") with ACTION_SEND holding the app key
 * (EXTRA_APP_KEY), the text (Intent.EXTRA_TEXT) and the image as PNG bytes (EXTRA_IMAGE). The
 * Weibo app answers with an intent back to the sharing activity whose int extra EXTRA_RESULT
 * ("com.sina.weibo.sdk.RESULT") is RESULT_SUCCESS (0), RESULT_CANCEL (1) or RESULT_FAIL (2);
 * doResultIntent reads it and ignores intents without it.
 */
public class WbShareHandler {

    public static final String EXTRA_APP_KEY = "com.sina.weibo.sdk.APP_KEY";
    public static final String EXTRA_IMAGE = "com.sina.weibo.sdk.IMAGE";
    public static final String EXTRA_RESULT = "com.sina.weibo.sdk.RESULT";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Takes the app key from the AuthInfo given to WbSdk.install. */
    public void registerApp() {
        appKey = WbSdk.getAuthInfo().getAppKey();
    }

    /** Hands the message to the Weibo app; the stand-in always shares through the app. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage("com.sina.weibo")
                .putExtra(EXTRA_APP_KEY, appKey)
                .putExtra(Intent.EXTRA_TEXT, message.textObject.text)
                .putExtra(EXTRA_IMAGE, message.mediaObject.imageData);
        activity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        switch (intent.getIntExtra(EXTRA_RESULT, -1)) {
            case RESULT_SUCCESS:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            case RESULT_FAIL:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
