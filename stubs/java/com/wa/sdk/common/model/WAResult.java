package com.wa.sdk.common.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WAResult<T> {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
