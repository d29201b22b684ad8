/*
 * One login method offered by the server, held as a single type string.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class LoginType implements Serializable {

    private String type;

    public String getType() {
        return type;
    }
}
