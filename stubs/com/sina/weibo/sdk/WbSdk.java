package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK's entry point (the served Weibo SDK 11.x has another API): it keeps
 * the app's AuthInfo for the share handler.
 */
public final class WbSdk {

    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo authInfo) {
        WbSdk.authInfo = authInfo;
    }

    /** The AuthInfo given to install, or null. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
