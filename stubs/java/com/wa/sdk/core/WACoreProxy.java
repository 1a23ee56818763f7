package com.wa.sdk.core;

import android.app.Activity;
import android.util.Log;

import com.wa.sdk.common.model.WACallback;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Initialises the SDK with the Google core module. */
public class WACoreProxy {
    private static final String TAG = "WACoreProxy";
    private static WAICore core;

    public static void initialize(Activity activity, WACallback<Void> callback) {
        WASdkProperties.getInstance().setApplicationContext(activity.getApplicationContext());
        core = (WAICore) WAComponentFactory.createComponent("GOOGLE", "CORE");
        if (core != null) {
            core.initialize(activity);
        }
        callback.onSuccess(200, "WA SDK initialized", null);
    }

    /** The Google core made by initialize, or null before it. */
    public static WAICore getCore() {
        return core;
    }

    public static void setServerId(String serverId) {
        Log.d(TAG, "setServerId: " + serverId);
    }

    public static void setGameUserId(String gameUserId) {
        Log.d(TAG, "setGameUserId: " + gameUserId);
    }

    public static void setLevel(int level) {
        Log.d(TAG, "setLevel: " + level);
    }

    public static void setNickname(String nickname) {
        Log.d(TAG, "setNickname: " + nickname);
    }
}
