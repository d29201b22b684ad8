/*
 * Outcome of SDK init: success, or a failure with a message.
 */
package com.cy.yyjia.sdk.listener;

public interface InitListener {
    void onSuccess();

    void onError(String msg);
}
