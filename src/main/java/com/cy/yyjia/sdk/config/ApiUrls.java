/*
 * Server endpoint addresses, each formed by adding an api.php query with an "ac" action to
 * AppConfig.baseUrl. All are static finals, so they capture baseUrl once, when this class is first
 * loaded; any later change to AppConfig.baseUrl does not reach them.
 */
package com.cy.yyjia.sdk.config;

public class ApiUrls {

    /**
     * Also pins apiVersion=1 in the query.
     */
    public static final String versionUrl = AppConfig.baseUrl + "api.php?ac=version&apiVersion=1";
    // 验证码
    public static final String captchaUrl = AppConfig.baseUrl + "api.php?ac=captcha";
    // 注册
    public static final String registerUrl = AppConfig.baseUrl + "api.php?ac=register";
    // 登录
    public static final String loginUrl = AppConfig.baseUrl + "api.php?ac=login";
    // 忘记密码
    public static final String forgetUrl = AppConfig.baseUrl + "api.php?ac=forget";
    // 账户
    public static final String accountUrl = AppConfig.baseUrl + "api.php?ac=account";
    // 角色
    public static final String roleUrl = AppConfig.baseUrl + "api.php?ac=role";
    // 支付url
    public static final String payUrl = AppConfig.baseUrl + "api.php?ac=pay";
    // 证件信息
    public static final String idCardUrl = AppConfig.baseUrl + "api.php?ac=idcard";
    // 用户
    public static final String userUrl = AppConfig.baseUrl + "api.php?ac=user";
    // google 支付url
    public static final String googlePayUrl = AppConfig.baseUrl + "api.php?ac=google&op=pay";
}
