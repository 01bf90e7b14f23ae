/*
 * Holds constant QQ and WeChat app ids and secrets, and the descriptor strings that DoOAuth and
 * DoShare pass to UMServiceFactory.
 */
package com.ralvino.umenglib.wxapi.config;

public class UMConfig {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String UM_LOGIN = "com.umeng.login";
    public static final String UM_SHARE = "com.umeng.share";
}
