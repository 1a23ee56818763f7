/*
 * Drives Google sign-in through the Android Credential Manager and links the result to a WA
 * account. A process-wide singleton holds the last signed-in Google user and the CredentialManager
 * created by the most recent signIn, which signOut needs to clear credential state. A boolean in
 * the "wa_sdk_config" shared preferences chooses between a filtered, auto-selecting Google ID
 * request and one that offers every account. signOut and a failed filtered attempt set that flag,
 * and a successful credential clears it. signIn hands the outcome to GoogleCredentialCallback,
 * which calls back into loginToWA, reportError and the preference setter here.
 */
package com.wa.sdk.google;

import android.app.Activity;
import android.content.Context;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.exceptions.ClearCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.wa.sdk.WAAppExecutors;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAUser;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginManager implements LogUtil.LoggerInterface {
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static GoogleLoginManager instance;
    /**
     * Only GoogleCredentialCallback sets this, after a successful credential; it is null until
     * then.
     */
    WAUser googleUser;
    private boolean initialized;
    /**
     * This stays null until the first signIn, and signOut skips clearing credential state while it
     * is.
     */
    private CredentialManager credentialManager;

    private GoogleLoginManager() {

    }

    public static GoogleLoginManager getInstance() {
        if (instance == null) {
            synchronized (GoogleLoginManager.class) {
                if (instance == null) {
                    instance = new GoogleLoginManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The method only marks the manager initialized, and repeat calls return at once.
        if (initialized) {
            return;
        }
        initialized = true;
    }

    private boolean isCredentialShowAllAccount() {
        boolean showAll = false;
        Context context = WASdkProperties.getInstance().getApplicationContext();
        // A stored value is read only when an application context exists. Without one the method
        // answers true, so the request offers every account.
        if (context != null) {
            WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
            showAll = helper.getBoolean("sp_key_credential_show_all_account", false);
        } else {
            LogUtil.e(this, "isCredentialShowAllAccount context is null and return true.");
            showAll = true;
        }
        return showAll;
    }

    /**
     * isShowAll true uses the Sign in with Google button flow; false uses the Google ID flow
     * filtered by the stored flag. GoogleCredentialCallback may call this again after persisting
     * show-all when the filtered Google ID flow finds no credential.
     */
    public void signIn(Activity activity, boolean isOnlyLoadGoogleAccount, WACallback callback, String extra, boolean isShowAll) {
        // Tracking runs before the null-activity check, so a non-login-only call is tracked even
        // when it then fails.
        if (!isOnlyLoadGoogleAccount) {
            LoginTrack.getInstance().ghwInitiatedPlatformLogin(activity, "GOOGLE");
        }
        if (activity == null) {
            reportError(callback, "activity is null");
            return;
        }
        String serverClientId = "";
        // The server client ID must be an app string resource. An identifier of 0 means the lookup
        // failed, and the request is never sent.
        int resource = activity.getResources().getIdentifier("google_server_client_id", "string", activity.getPackageName());
        if (resource != 0) {
            serverClientId = activity.getString(resource);
        } else {
            reportError(callback, "string resource named \"google_server_client_id\" not found");
            return;
        }

        GetCredentialRequest.Builder builder = new GetCredentialRequest.Builder();

        boolean showAll = isCredentialShowAllAccount();

        // Example: with isShowAll false and nothing stored, showAll is false, so the option
        // filters to authorized accounts with auto-select and the callback gets false. A
        // NoCredentialException then stores true and calls back here. This time the option is
        // unfiltered without auto-select, and the callback gets true, so a second miss is reported
        // as an error.
        if (!isShowAll) {
            GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                    .setServerClientId(serverClientId)
                    .setFilterByAuthorizedAccounts(!showAll)
                    .setAutoSelectEnabled(!showAll)
                    .build();
            builder.addCredentialOption(googleIdOption);
        } else {
            GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption.Builder(serverClientId).build();
            builder.addCredentialOption(signInWithGoogleOption);
        }

        GetCredentialRequest request = builder.build();

        LogUtil.d(this, "start google sign in with " + (isShowAll ? "button flow" : "standard flow") + ". isShowAll:" + showAll);

        // A new manager is created for each sign-in and kept for signOut.
        credentialManager = CredentialManager.create(activity);
        // The result arrives on the network executor. The callback's isShowAll is true if either
        // the button flow or the stored flag already offered every account.
        credentialManager.getCredentialAsync(
                activity,
                request,
                null,
                WAAppExecutors.getInstance().networkIO(),
                new GoogleCredentialCallback(this, activity, callback, isOnlyLoadGoogleAccount, extra, isShowAll || showAll));
    }

    public void signOut() {
        if (credentialManager != null) {
            ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
            credentialManager.clearCredentialStateAsync(
                    clearRequest, null, WAAppExecutors.getInstance().networkIO(), new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(Void o) {
                            onClearSuccess(o);
                        }

                        @Override
                        public void onError(ClearCredentialException error) {
                            onClearError(error);
                        }

                        public void onClearSuccess(Void unused) {
                            LogUtil.d(GoogleLoginManager.this, "clear google credential success.");
                        }

                        public void onClearError(ClearCredentialException error) {
                            LogUtil.w(GoogleLoginManager.this, "clear google credential error:" + error);
                        }
                    }
            );
        }
        // The flag is stored even when no sign-in has happened, so the next Google ID request
        // offers every account.
        setCredentialShowAllAccount(true);
    }


    void loginToWA(String platform, String platformUserId, String platformToken, String extras, WACallback callback) {
        // Without the WA user component, the login fails with a 400 error through reportError.
        WAIUser user = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            reportError(callback, "Dependence of WA Sdk, you need integrate WA Sdk first");
            return;
        }
        String newAuthExtra = "";
        try {
            // Sends {"googleNewAuth":"Y"} as a separate extra next to the caller's extras.
            JSONObject params = new JSONObject();
            params.putOpt("googleNewAuth","Y");
            newAuthExtra = params.toString();
        } catch (JSONException e) {
            LogUtil.e(this, LogUtil.getStackTrace(e));
        }
        user.loginWA(platform, platformUserId, platformToken, callback, extras, newAuthExtra);
    }

    public void getGoogleUser(WACallback callback) {
        // A null callback returns silently. Otherwise the caller gets code 400 before any
        // successful Google credential, and the cached user after one.
        if (callback == null) {
            return;
        }
        if (googleUser == null) {
            callback.onError(400, "Not login by google account", null, null);
        } else {
            callback.onSuccess(200, "Get google account info success", googleUser);
        }
    }


    @Override
    public String getLogTag() {
        return "WA_INTERFACE_4.5.0";
    }

    @Override
    public String getLogSource() {
        return "Google Login";
    }

    /**
     * 设置是否显示所有账号 并把结果保存到SP
     * 1. 调用signOut时 显示所有账号
     * 2. 没有可用的凭证时 显示所有账号
     * 3. 登录成功后 只展示授权过的账号
     */
    void setCredentialShowAllAccount(boolean isShowAll) {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        // Without an application context nothing is saved, so the previously stored value stays in
        // effect.
        if (context == null) {
            LogUtil.e(this, "setCredentialShowAllAccount context is null, update failure.");
            return;
        }
        WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        helper.saveBoolean("sp_key_credential_show_all_account", isShowAll);
    }

    /**
     * Errors raised here carry code 400 with a null result and throwable. A null callback gets
     * only the log line.
     */
    final void reportError(WACallback callback, String reason) {
        LogUtil.e(this, reason);
        if (callback != null) {
            callback.onError(400, reason, null, null);
        }
    }
}
