/*
 * One sub-account of the player: an id, a display name and a delete flag, all strings.
 * AccountActionListener receives lists of these.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class SubsidiaryInfo implements Serializable {

    private String uid;

    private String name;

    private String isDelete;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getIsDelete() {
        return isDelete;
    }
}
