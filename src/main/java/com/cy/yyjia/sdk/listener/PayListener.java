package com.cy.yyjia.sdk.listener;

/**
 * Payment outcome: success carries a status and a data string, while error and cancel carry
 * nothing.
 */
public interface PayListener {
    void onSuccess(String status, String data);

    void onError();

    void onCancel();
}
