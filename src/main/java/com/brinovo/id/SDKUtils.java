/*
 * Wraps the game SDK calls behind one shared instance. initSDK() stores the activity that every
 * later call uses, and after a successful core init it starts payment init and then login. Login
 * hands the uid and token to SDKWrapper, and a cancelled login shows a dialog whose only button
 * calls login again. payGoods() parses a JSON order, opens the purchase UI and reports true or
 * false to SDKWrapper. Every call other than initSDK reads the stored activity, so initSDK must
 * run first.
 */
package com.brinovo.id;

import android.app.Activity;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {
    /**
     * Set only by initSDK and null until then.
     */
    private Activity activity;
    private static final String TAG = "SDKUtils";
    private static final SDKUtils SDK_UTILS = new SDKUtils();

    /**
     * Becomes true only after the payment SDK reports a successful init; nothing here sets it back
     * to false.
     */
    public boolean isPayInitSuccess = false;

    private SDKUtils() {
    }

    public static synchronized SDKUtils getInstance() {
        return SDK_UTILS;
    }

    /**
     * 初始化sdk
     */
    public void initSDK(Activity activity) {
        LogUtils.w(TAG, "initSDK start");
        this.activity = activity;
        WACoreProxy.initialize(activity, new WACallback<Void>() {
            @Override
            public void onSuccess(int code, String msg, Void value) {
                // login() runs right after initPaySDK() returns, not from its callback, so it does
                // not depend on payment init succeeding.
                LogUtils.w(TAG, "SDK init Success" + msg + ",===code ===" + code);
                //初始化支付sdk
                initPaySDK();
                //登录
                login();
            }

            @Override
            public void onCancel() {
                LogUtils.w(TAG, "initSDK onCancel");
            }

            @Override
            public void onError(int code, String error, Void value, Throwable excetion) {
                LogUtils.w(TAG, "initSDK error=" + error + ",errCode=" + code);
            }
        });
    }


    /**
     * 登录
     */
    public void login() {
        // The event for reaching the login page is queued on every call, each retry from the
        // cancel dialog included.
        EventUpload.getInstance().upload(activity, "\u542f\u52a8\u4e0a\u62a5-02-\u8fdb\u5165\u767b\u5f55\u9875\u9762");
        WAUserProxy.loginUI(activity, true, new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String msg, WALoginResult value) {
                // A non-null result is assumed here, and the uid and token are passed to
                // SDKWrapper as they are.
                String uid = value.getUserId();
                String token = value.getToken();
                SDKWrapper.getInstance().sendToken(uid, token);
                LogUtils.w(TAG, "login success" + msg + ",===code ===" + code + ",waLoginResult=" + value);
            }

            @Override
            public void onCancel() {
                LogUtils.w(TAG, "login onCancel");
                // setCancelable(false) leaves OK as the only way out, and OK calls login() again,
                // so a cancel repeats until login succeeds or fails with an error.
                MessageDialog.build().setTheme(DialogX.THEME.AUTO).setTitle(R.string.dialog_title).setMessage(R.string.dialog_message).setOkButton(R.string.dialog_ok).setOkButton((baseDialog, v) -> {
                    login();
                    return false;
                }).setCancelable(false).show();
            }

            @Override
            public void onError(int code, String error, WALoginResult value, Throwable excetion) {
                // An error is only logged: no retry dialog is shown and SDKWrapper is not told.
                LogUtils.w(TAG, "login errorMsg" + error + "errCode" + code);
            }
        });
    }

    /**
     * 清除登录缓存
     */
    public void clearLoginCache() {
        WAUserProxy.clearLoginCache();
    }


    /**
     * 登出
     */
    public void userLogout() {
        WAUserProxy.logout();
    }


    /***
     * 初始化支付*/
    private void initPaySDK() {
        WAPayProxy.initialize(activity, new WACallback<WAResult>() {

            @Override
            public void onSuccess(int code, String msg, WAResult value) {
                LogUtils.w(TAG, "initPaySDK success");
                // Set before the inventory query, and the outcome of that query does not change
                // it.
                isPayInitSuccess = true;
                // Inventory results are ignored; only errors are logged.
                WAPayProxy.queryInventory(new WACallback<WASkuResult>() {
                    @Override
                    public void onSuccess(int code, String msg, WASkuResult value) {
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(int code, String error, WASkuResult value, Throwable excetion) {
                        LogUtils.w(TAG, "查询库存商品 error" + error);
                    }
                });
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int code, String error, WAResult value, Throwable excetion) {
                LogUtils.w(TAG, "initPaySDK error" + error);
            }
        });
    }

    /**
     * 购买商品
     */
    public void payGoods(String jsonValue) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonValue);
            // A missing nonce or product key throws JSONException before payUI, so paySuccess is
            // never called and the wrapping RuntimeException reaches the caller.
            LogUtils.w(TAG, "支付的订单号"+jsonObject.getString("nonce"));
            WAPayProxy.payUI(activity, jsonObject.getString("product"), jsonObject.getString("nonce"), new WACallback<WAPurchaseResult>() {
                @Override
                public void onSuccess(int code, String msg, WAPurchaseResult value) {
                    LogUtils.w(TAG, "payGoods success" + msg + ",===code ===" + code);
                    // Each purchase reports exactly once: true on success, false on cancel or
                    // error.
                    SDKWrapper.getInstance().paySuccess(true);
                }

                @Override
                public void onCancel() {
                    SDKWrapper.getInstance().paySuccess(false);
                }

                @Override
                public void onError(int code, String error, WAPurchaseResult value, Throwable excetion) {
                    SDKWrapper.getInstance().paySuccess(false);
                    LogUtils.w(TAG, "payGoods error" + error + ",errCode" + code);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 打开好评
     */
    public void gameScore() {
        // All three review outcomes are ignored.
        WAUserProxy.openReview(activity, new WACallback<Boolean>() {
            @Override
            public void onSuccess(int code, String msg, Boolean value) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int code, String error, Boolean value, Throwable excetion) {

            }
        });
    }

}
