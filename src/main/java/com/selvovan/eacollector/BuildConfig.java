package com.selvovan.eacollector;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvovan.eacollector";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
  public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
  public static final String WEIBO_SECRET_APP_ID = "YOUR_WEIBO_SECRET_APP_ID";
  public static final String WEIBO_REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";
  public static final String WEIBO_SCOPE = "";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_SECRET_APP_ID = "YOUR_WECHAT_SECRET_APP_ID";
}
