/*
 * Result callback for a request: parsed data on success, or an error code with a message on
 * failure.
 */
package com.braletor.base.common.callback;

public interface RequestCallback {
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
