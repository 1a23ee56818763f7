package com.wa.sdk.user;

import android.app.Activity;
import android.util.Log;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.google.GoogleLoginManager;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;

import java.util.UUID;

/**
 * Stand-in for the WA SDK (stubs/): only the members this app calls. Login goes through the Google module and the WA login; the account UIs answer at once.
 */
public class WAUserProxy {
    private static final String TAG = "WAUserProxy";

    public static void loginUI(Activity activity, boolean enableCache, WACallback<WALoginResult> callback) {
        GoogleLoginManager.getInstance().signIn(activity, false, new WACallback<WAUser>() {
            @Override
            public void onSuccess(int code, String message, WAUser user) {
                callback.onSuccess(code, message, loginResult(user.getId()));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int code, String message, WAUser user, Throwable throwable) {
                callback.onError(code, message, null, throwable);
            }
        }, "", false);
    }

    /** A login result for the WA user with a new session token. */
    private static WALoginResult loginResult(String userId) {
        WALoginResult result = new WALoginResult();
        result.setCode(200);
        result.setUserId(userId);
        result.setToken(UUID.randomUUID().toString());
        return result;
    }

    public static void logout() {
        Log.d(TAG, "logout");
        GoogleLoginManager.getInstance().signOut();
    }

    public static void clearLoginCache() {
        Log.d(TAG, "clearLoginCache");
    }

    public static void openReview(Activity activity, WACallback<Boolean> callback) {
        WACoreProxy.getCore().openReview(activity, callback);
    }

    public static void openGameReview(Activity activity, WAGameReviewCallback callback) {
        Log.d(TAG, "openGameReview");
        callback.onReviewComplete();
    }

    public static void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
        Log.d(TAG, "requestDeleteAccountUI");
        callback.onSuccess(200, "account deleted", new WAResult());
    }

    public static void getUserCenterNotice(Activity activity, WACallback<WAShortUrlResult> callback) {
        Log.d(TAG, "getUserCenterNotice");
        callback.onSuccess(200, "notice", new WAShortUrlResult());
    }

    public static void showUserCenterNoticeUI(Activity activity, WACallback<WAShortUrlResult> callback) {
        Log.d(TAG, "showUserCenterNoticeUI");
        callback.onSuccess(200, "notice shown", new WAShortUrlResult());
    }

    /** The user switches to another account in the account manager. */
    public static void openAccountManager(Activity activity, WAAccountCallback callback) {
        Log.d(TAG, "openAccountManager");
        callback.onLoginAccountChanged(loginResult(String.valueOf(UUID.randomUUID().hashCode() & Integer.MAX_VALUE)));
    }
}
