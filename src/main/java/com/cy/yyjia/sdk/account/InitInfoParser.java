package com.cy.yyjia.sdk.account;

import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.Logger;

/**
 * 解析初始化参数
 */
public class InitInfoParser {

    /**
     * @return the init info, or null when the reply is not an init object with its base info,
     * float ball and login info
     */
    public static SdkInitInfo parse(String response) {
        try {
            // Any RuntimeException while parsing is logged and gives null, the same as a reply
            // missing a required part.
            SdkInitInfo info = GsonUtils.fromJson(response, SdkInitInfo.class);
            // Only these parts are required. Every other field may be null.
            if (info == null || info.getBaseInfo() == null || info.getBaseInfo().getFloatBallInfo() == null
                    || info.getLoginInfo() == null) {
                return null;
            }
            return info;
        } catch (RuntimeException e) {
            Logger.logError("init info: " + e);
            return null;
        }
    }
}
