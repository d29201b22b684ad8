/*
 * Result of a server call: the parsed value on success, or an error code, message and exception.
 */
package com.cy.yyjia.sdk.http.callback;

public interface ApiCallback<T> {
    void onSuccess(T t);

    void onError(int code, String msg, Exception e);
}
