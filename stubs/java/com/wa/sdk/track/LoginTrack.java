package com.wa.sdk.track;

import android.content.Context;
import android.util.Log;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Logs the login tracking events. */
public class LoginTrack {
    private static final LoginTrack INSTANCE = new LoginTrack();

    public static LoginTrack getInstance() {
        return INSTANCE;
    }

    public void ghwInitiatedPlatformLogin(Context context, String platform) {
        Log.d("LoginTrack", "initiated platform login: " + platform);
    }

    public void ghwPostThirdPartyLogin(Context context, String platform, String result) {
        ghwPostThirdPartyLogin(context, platform, result, "");
    }

    public void ghwPostThirdPartyLogin(Context context, String platform, String result, String message) {
        Log.d("LoginTrack", "third party login: " + platform + " " + result + " " + message);
    }
}
