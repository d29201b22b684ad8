/*
 * Reports a finished logout; there is no failure callback.
 */
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
    void onSuccess();
}
