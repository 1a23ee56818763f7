/*
 * Callback pair for a request's success text or its failure message.
 */
package com.brinovo.id;

public interface HttpListener {
    void onSuccess(String result);
    void onFail(String msg);
}
