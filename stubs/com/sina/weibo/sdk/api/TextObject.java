package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's text of a share message (the served Weibo SDK 11.x has another API). */
public class TextObject {

    public String text;
}
