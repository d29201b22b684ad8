package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

/**
 * Having no fields, it carries no update data of its own.
 */
public class UpdateInfo implements Serializable {
    // Sent by the init reply; the SDK keeps it in ConfigInfo and reads none of its fields.
}
