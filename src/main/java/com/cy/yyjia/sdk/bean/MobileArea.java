/*
 * One phone area choice with an id, a name and a code. Both getCode and getAreaCode return the
 * code. Unlike most beans here, it has setters.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class MobileArea implements Serializable {

    private String id;
    private String name;
    private String code;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    // 区号: the same value as getCode
    public String getAreaCode() {
        return code;
    }
}
