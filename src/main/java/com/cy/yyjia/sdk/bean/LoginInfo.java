/*
 * Carries the login part of the init reply: the login types allowed, the phone area choices, the
 * agreement page, and string switches and modes for tourist login, prompts and the notice.
 * ConfigInfo keeps one and forwards most of its getters to it, so setLoginInfo must run before
 * those getters are used.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class LoginInfo implements Serializable {

    /**
     * The getter returns this list itself, not a copy.
     */
    private List<LoginType> loginTypes;

    private String hideTouristLogin;

    private String tipMode;

    private String realNameMode;

    private String useDefaultPassword;

    private List<MobileArea> mobileAreas;

    private String agreementUrl;

    private String bindPhoneSwitch;

    private String realNameSwitch;

    private String noticeSwitch;

    private String noticeContent;

    public List<LoginType> getLoginTypes() {
        return loginTypes;
    }

    public String getHideTouristLogin() {
        return hideTouristLogin;
    }

    public String getTipMode() {
        return tipMode;
    }

    public String getRealNameMode() {
        return realNameMode;
    }

    public String getUseDefaultPassword() {
        return useDefaultPassword;
    }

    public List<MobileArea> getMobileAreas() {
        return mobileAreas;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getBindPhoneSwitch() {
        return bindPhoneSwitch;
    }

    public String getRealNameSwitch() {
        return realNameSwitch;
    }

    public String getNoticeSwitch() {
        return noticeSwitch;
    }

    public String getNoticeContent() {
        return noticeContent;
    }
}
