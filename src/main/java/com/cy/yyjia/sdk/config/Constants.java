/*
 * Shared static settings for login and registration. The final strings are fixed login-way and
 * register-type values. The non-final strings and the flags are mutable globals that other classes
 * overwrite at run time, so readers see whatever was written last; the initial values hold only
 * until then.
 */
package com.cy.yyjia.sdk.config;

public class Constants {
    //第三方登录方式, sent to the server as loginWay
    public static final String LOGIN_WAY_WECHAT = "weixin";
    public static final String LOGIN_WAY_FACEBOOK = "facebook";
    public static final String LOGIN_WAY_GOOGLE = "google";

    //注册类型: 账号注册, 一键注册, 手机注册
    public static String registerType = "account";
    public static final String REGISTER_TYPE = "onekey";
    public static String channelId = "phone";

    //服务器下发的登录方式, set by LoginDialog
    public static String phoneLoginType;
    public static String accountLoginType;
    public static String tryLoginType;
    public static String weixinLoginType;
    public static String qqLoginType;
    public static String facebookLoginType;
    public static String googleLoginType;

    /**
     * These defaults apply until a login screen writes the server's choices.
     */
    public static boolean phoneLoginEnabled = false;
    public static boolean useAccountRegister = true;
    public static boolean touristEnabled = false;
    public static boolean accountLoginEnabled = true;
    public static String accountLoginKey = "";
    public static String sinaAppId = "";
    public static String qqAppId = "";
}
