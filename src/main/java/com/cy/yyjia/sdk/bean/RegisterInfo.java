/*
 * Holds the single user name field of the init reply's register part.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class RegisterInfo implements Serializable {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
