package com.wa.sdk.user;

import com.wa.sdk.common.model.WACallback;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. The WA user module. */
public interface WAIUser {
    void loginWA(String platform, String platformUserId, String platformToken, WACallback callback,
                 String extras, String newAuthExtra);
}
