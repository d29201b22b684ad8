/*
 * Serializable holder of the game's base settings: name, icon, service contacts, real-name switch
 * and float ball info. It has no setters or constructor, so its values come from reflective
 * filling such as the Gson parse in InitInfoParser. That parser rejects a reply whose float ball
 * info is null.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    private String gameName;

    private String gameIcon;

    private String serviceQq;

    private String servicePhone;

    private String serviceUrl;

    private String realNameSwitch;

    private FloatBallInfo floatBallInfo;

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getRealNameSwitch() {
        return realNameSwitch;
    }

    public FloatBallInfo getFloatBallInfo() {
        return floatBallInfo;
    }
}
