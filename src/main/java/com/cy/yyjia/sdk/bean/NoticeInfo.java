/*
 * Holds the notice page address that ConfigInfo.getNoticeUrl returns.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class NoticeInfo implements Serializable {

    private String noticeUrl;

    public String getNoticeUrl() {
        return noticeUrl;
    }
}
