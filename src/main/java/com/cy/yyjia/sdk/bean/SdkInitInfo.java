/*
 * Mirrors the top level of the init reply as seven beans, reached only through getters. ConfigInfo
 * has setters for five of the same bean types (notice, login, pay, update, extra), so those parts
 * can be copied across. The test config nests floatBallInfo inside baseInfo.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class SdkInitInfo implements Serializable {

    private BaseInfo baseInfo;

    private LoginInfo loginInfo;

    private NoticeInfo noticeInfo;

    private PayInfo payInfo;

    private UpdateInfo updateInfo;

    private ExtraInfo extraInfo;

    private RegisterInfo registerInfo;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public RegisterInfo getRegisterInfo() {
        return registerInfo;
    }
}
