package com.wa.sdk.user.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public interface WAGameReviewCallback {
    void onOpenAiHelp();

    void onReviewComplete();

    void onReject();

    void onError(int code, String message);
}
