/*
 * Holds the float ball settings from the init reply as strings: one show state, then a switch and
 * a page address for each of five menu entries (gift, recharge, news, service, center). It has
 * getters only. ConfigInfo stores it through setFloatBallInfo and returns it from getFloatConfig.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class FloatBallInfo implements Serializable {

    /**
     * The tests set it to "no" to keep the ball hidden even after login, and to "yes" to show it.
     */
    private String showState;

    private String giftSwitch;

    private String giftUrl;

    private String rechargeSwitch;

    private String rechargeUrl;

    private String newsSwitch;

    private String newsUrl;

    private String serviceSwitch;

    private String serviceUrl;

    private String centerSwitch;

    private String centerUrl;

    public String getShowState() {
        return showState;
    }

    public String getGiftSwitch() {
        return giftSwitch;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getRechargeSwitch() {
        return rechargeSwitch;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getNewsSwitch() {
        return newsSwitch;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getServiceSwitch() {
        return serviceSwitch;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getCenterSwitch() {
        return centerSwitch;
    }

    public String getCenterUrl() {
        return centerUrl;
    }
}
