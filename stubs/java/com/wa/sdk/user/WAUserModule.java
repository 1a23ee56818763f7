package com.wa.sdk.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAUser;

/**
 * Stand-in for the WA SDK (stubs/): only the members this app calls. The WA user module (WINGA/USR): the WA login gives each platform account its own WA
 * user id.
 */
public class WAUserModule implements WAIUser {
    @Override
    public void loginWA(String platform, String platformUserId, String platformToken, WACallback callback,
                        String extras, String newAuthExtra) {
        WAUser user = new WAUser();
        user.setId(String.valueOf((platform + ":" + platformUserId).hashCode() & Integer.MAX_VALUE));
        user.setPlatform(platform);
        callback.onSuccess(200, "WA login success", user);
    }
}
