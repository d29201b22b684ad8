/*
 * Serializable name/value pair with getters only; nothing shown here sets its fields.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class CookiesInfo implements Serializable {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
