package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's share message (the served Weibo SDK 11.x has another API): a text
 * and an image.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject mediaObject;
}
