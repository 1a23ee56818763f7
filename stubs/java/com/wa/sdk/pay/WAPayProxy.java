package com.wa.sdk.pay;

import android.app.Activity;
import android.util.Log;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Billing: nothing is paid here, so a payment is cancelled unless a test sets the next one to succeed. */
public class WAPayProxy {
    /** Set only by a test's own call; cleared by the payment it lets through. */
    public static boolean nextPaymentSucceeds;

    public static void initialize(Activity activity, WACallback<WAResult> callback) {
        callback.onSuccess(200, "pay initialized", new WAResult());
    }

    public static void queryInventory(WACallback<WASkuResult> callback) {
        callback.onSuccess(200, "inventory", new WASkuResult());
    }

    public static void payUI(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        Log.d("WAPayProxy", "payUI: " + productId + ", " + extInfo);
        if (nextPaymentSucceeds) {
            nextPaymentSucceeds = false;
            callback.onSuccess(200, "paid", new WAPurchaseResult());
        } else {
            callback.onCancel();
        }
    }
}
