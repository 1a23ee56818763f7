/*
 * Receives the Credential Manager result of a Google sign-in and finishes it on the UI thread. A
 * Google ID token credential becomes a login result and a cached WAUser on the manager. The result
 * is then either handed straight to the caller or, unless login-only, tracked and exchanged for a
 * WA account through loginToWA. Errors split three ways: cancellation calls onCancel, a missing
 * credential on a filtered request stores show-all and restarts signIn, and anything else is
 * tracked and reported as a 400 error. It writes the manager's shared show-all preference, false
 * on success and true before a retry.
 */
package com.wa.sdk.google;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import org.json.JSONObject;

class GoogleCredentialCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    final GoogleLoginManager loginManager;
    final Activity activity;

    final WACallback callback;
    /**
     * When true, the callback skips login tracking and the WA login exchange and returns the
     * platform result itself.
     */
    final boolean loginOnly;
    /**
     * These extras are passed unchanged to loginToWA and to any retried signIn.
     */
    final String extra;

    /**
     * True when the request already offered every account: the button flow, or the stored
     * show-all value computed in signIn.
     */
    final boolean isShowAll;

    GoogleCredentialCallback(GoogleLoginManager manager, Activity activity, WACallback callback, boolean loginOnly, String extra, boolean isShowAll) {
        this.loginManager = manager;
        this.activity = activity;
        this.callback = callback;
        this.loginOnly = loginOnly;
        this.extra = extra;
        this.isShowAll = isShowAll;
    }

    @Override
    public void onResult(GetCredentialResponse response) {
        handleCredential(response);
    }

    @Override
    public void onError(GetCredentialException e) {
        handleError(e);
    }

    public void handleCredential(GetCredentialResponse response) {
        // Hops onto the UI thread because signIn delivers this callback on the network executor.
        activity.runOnUiThread(() -> {
            Credential credential = response.getCredential();
            String credentialType = credential.getType();
            Bundle credentialData = credential.getData();

            // Any credential other than a Google ID token ends as an error without touching the
            // stored show-all flag.
            if (!GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credentialType)) {
                loginManager.reportError(callback, "credential is not ID_TOKEN_CREDENTIAL");
                return;
            }

            // A successful Google credential narrows the next Google ID request back to authorized
            // accounts with auto-select.
            loginManager.setCredentialShowAllAccount(false);

            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credentialData);
            String displayName = googleIdTokenCredential.getDisplayName();
            String idToken = googleIdTokenCredential.getIdToken();
            Uri profilePicture = googleIdTokenCredential.getProfilePictureUri();

            JSONObject claims = WAUtil.decodedJwtBody(idToken);
            // The Google user ID is taken from the JWT "sub" claim; optString gives an empty
            // string when the claim is absent.
            String gid = claims.optString("sub");

            WALoginResult loginResult = new WALoginResult();
            loginResult.setCode(200);
            loginResult.setMessage("Google Login Success.");
            loginResult.setPlatformUserId(gid);
            loginResult.setPlatformToken(idToken);
            loginResult.setUserId(displayName);
            // The user is cached on the manager so getGoogleUser can return it, and is replaced on
            // each successful credential. A missing profile picture is stored as an empty string.
            loginManager.googleUser = new WAUser();
            loginManager.googleUser.setId(gid);
            loginManager.googleUser.setPlatform("GOOGLE");
            loginManager.googleUser.setName(displayName);
            loginManager.googleUser.setPicture(profilePicture == null ? "" : profilePicture.toString());

            if (loginOnly) {
                if (callback != null) {
                    callback.onSuccess(200, "login google account success", loginResult);
                }
            } else {
                LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "200");

                // The wrapper forwards success and error to the caller only when it is non-null,
                // and ignores cancel.
                WACallback waCallback = new WACallback<WAUser>() {
                    @Override
                    public void onSuccess(int code, String message, WAUser result) {
                        if (callback != null) {
                            callback.onSuccess(code, message, result);
                        }
                    }

                    @Override
                    public void onError(int code, String message, WAUser result, Throwable e) {
                        if (callback != null) {
                            callback.onError(code, message, result, e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                };

                loginManager.loginToWA("GOOGLE", loginResult.getPlatformUserId(), loginResult.getPlatformToken(), extra, waCallback);
            }
        });
    }


    public void handleError(GetCredentialException e) {
        activity.runOnUiThread(() -> {
            // Cancellation never retries. Outside login-only mode it is tracked with the "-100"
            // code.
            if (e instanceof GetCredentialCancellationException) {
                LogUtil.d(loginManager, "sign in result: cancel google login.");
                if (!loginOnly) {
                    LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "-100");
                }
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            if (e instanceof NoCredentialException && !isShowAll) {
                // Stores show-all first, then repeats the Google ID flow with this callback's
                // stored arguments. A request that offered every account fails below instead.
                LogUtil.d(loginManager, "sign in result: no credential and isShowAll - " + isShowAll);
                loginManager.setCredentialShowAllAccount(true);
                loginManager.signIn(activity, loginOnly, callback, extra, false);
                return;
            }

            // Every other error reaches this point, including a NoCredentialException from a
            // request that already offered every account, such as the retry started above.
            if (!loginOnly) {
                LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "-1", "login failure:" + e);
            }

            loginManager.reportError(callback, "sign in failure, please try again. " + e.getClass().getSimpleName() + " - " + e.getMessage());
        });
    }
}
