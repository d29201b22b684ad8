/*
 * Serializable holder of three customer-service contacts. The constructor sets them and no setters
 * follow, so they cannot change afterwards.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class ContactInfo implements Serializable {

    private String serviceQq;

    private String servicePhone;

    private String serviceUrl;

    public ContactInfo(String serviceQq, String servicePhone, String serviceUrl) {
        this.serviceQq = serviceQq;
        this.servicePhone = servicePhone;
        this.serviceUrl = serviceUrl;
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
}
