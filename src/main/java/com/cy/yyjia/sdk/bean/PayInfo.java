/*
 * Serializable carrier for one purchase, holding server, role, goods id and name, money, the
 * game's order id and extra data, all as strings; SdkPayActivity reads it from the "PAY_INFO"
 * intent extra.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private String server;
    private String role;
    private String goodsId;
    private String goodsName;
    /**
     * Held as text, so the amount is passed to the pay request exactly as given.
     */
    private String money;
    private String cpOrderId;
    private String ext;

    public String getServer() {
        return server;
    }

    public String getRole() {
        return role;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getMoney() {
        return money;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExt() {
        return ext;
    }

}
