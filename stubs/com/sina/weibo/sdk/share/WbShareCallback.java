package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Weibo SDK's share result callback (the served Weibo SDK 11.x has another API).
 */
public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
