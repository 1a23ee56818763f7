package com.wa.sdk.common.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public interface WACallback<T> {
    void onSuccess(int code, String message, T result);

    void onCancel();

    void onError(int code, String message, T result, Throwable throwable);
}
