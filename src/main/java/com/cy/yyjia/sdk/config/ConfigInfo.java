/*
 * Holds the server's configuration after init and answers the SDK's questions about it. Most
 * getters pass straight through to the stored LoginInfo, so they throw NullPointerException until
 * setLoginInfo has run; getNoticeUrl needs setNoticeInfo in the same way. getContactInfo builds a
 * new ContactInfo from the three service fields on every call, while getFloatConfig returns the
 * stored FloatBallInfo as it is. Each setter replaces its field, so a later init reply overwrites
 * the earlier one part by part.
 */
package com.cy.yyjia.sdk.config;

import com.cy.yyjia.sdk.bean.ContactInfo;
import com.cy.yyjia.sdk.bean.ExtraInfo;
import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.LoginInfo;
import com.cy.yyjia.sdk.bean.LoginType;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.bean.NoticeInfo;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.bean.UpdateInfo;

import java.util.List;

/**
 * 服务器下发的配置信息, filled by SdkCenter from the init reply.
 */
public class ConfigInfo {

    private NoticeInfo noticeInfo;
    private FloatBallInfo floatBallInfo;
    private LoginInfo loginInfo;
    private PayInfo payInfo;
    private UpdateInfo updateInfo;
    private ExtraInfo extraInfo;
    /**
     * Plain strings kept beside the beans, each set by its own setter.
     */
    private String gameName;
    private String gameIcon;
    private String serviceQq;
    private String servicePhone;
    private String serviceUrl;
    private String realNameSwitch;

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public void setFloatBallInfo(FloatBallInfo floatBallInfo) {
        this.floatBallInfo = floatBallInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setServiceQq(String serviceQq) {
        this.serviceQq = serviceQq;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setRealNameSwitch(String realNameSwitch) {
        this.realNameSwitch = realNameSwitch;
    }

    public String getRealNameSwitch() {
        return realNameSwitch;
    }

    /**
     * Null until setLoginInfo has run. The forwarding getters below do not check for that.
     */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    //登录方式
    public List<LoginType> getLoginTypes() {
        // Returns the LoginInfo's own list, so changes to it are seen by every later caller.
        return loginInfo.getLoginTypes();
    }

    //是否隐藏游客登录
    public String getHideTouristLogin() {
        return loginInfo.getHideTouristLogin();
    }

    //绑定手机提示模式
    public String getTipMode() {
        return loginInfo.getTipMode();
    }

    //实名认证提示模式
    public String getRealNameMode() {
        return loginInfo.getRealNameMode();
    }

    //一键注册是否使用默认密码
    public String getUseDefaultPassword() {
        return loginInfo.getUseDefaultPassword();
    }

    public List<MobileArea> getMobileAreas() {
        return loginInfo.getMobileAreas();
    }

    //客服联系方式
    public ContactInfo getContactInfo() {
        // A new object each call, so changing it does not affect this config. Any service field
        // never set is passed in as null.
        return new ContactInfo(serviceQq, servicePhone, serviceUrl);
    }

    //用户协议
    public String getAgreementUrl() {
        return loginInfo.getAgreementUrl();
    }

    //注册协议: the same page as the user agreement
    public String getRegisterAgreementUrl() {
        return getAgreementUrl();
    }

    /**
     * Needs setNoticeInfo first, just as the login getters need setLoginInfo.
     */
    public String getNoticeUrl() {
        return noticeInfo.getNoticeUrl();
    }

    //悬浮球配置
    public FloatBallInfo getFloatConfig() {
        return floatBallInfo;
    }
}
