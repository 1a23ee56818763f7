/*
 * Bridges the SDK core interface to Google services: it reads the advertising ID, sets the Google
 * module's version and log tag before starting the login manager, and runs the Play in-app review
 * flow. The advertising ID is fetched by reflection, so the ads identifier library is needed only
 * at runtime. A disabled manifest switch, a missing ID or any of the four caught reflective
 * exceptions yields a string rather than an exception. initialize sets the tag that openReview
 * logs under.
 */
package com.wa.sdk.gg.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.google.GoogleLogTag;
import com.wa.sdk.google.GoogleSdkInfo;
import com.wa.sdk.google.GoogleLoginManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WAGGCore extends WAICore {

    public WAGGCore() {
    }


    @Override
    public String getGGAdvertisingId(Context context) {
        // This is a manifest meta-data switch. A missing key counts as true, so only an explicit
        // false skips the lookup and returns an empty string.
        boolean enableAds = WAUtil.getMataDatasFromManifest(context).getBoolean("com.wa.sdk.interface.ENABLE_ADS", true);
        if (!enableAds) {
            return "";
        }
        String id = "";
        try {
            LogUtil.v("WAGGCore", "start get GAID");
            // The class is looked up by name, so a build without the ads identifier class lands in
            // the ClassNotFoundException branch and returns an empty string.
            Class aClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            LogUtil.v("WAGGCore", "getting gaid cls not null");
            Method method = aClass.getMethod("getAdvertisingIdInfo", Context.class);
            method.invoke(null, context);
            Object adInfo = method.invoke(null, context);
            Object gaid = adInfo.getClass().getMethod("getId").invoke(adInfo);
            // A null ID from the info object is also mapped to an empty string.
            id = gaid != null ? gaid.toString() : "";
        } catch (ClassNotFoundException e) {
            LogUtil.w("WAGGCore", "------Could not invoke aIDmethod, ClassNotFoundException------" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.w("WAGGCore", "------Could not invoke aIDmethod, NoSuchMethodException------" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.w("WAGGCore", "------Could not invoke aIDmethod, IllegalAccessException------" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.w("WAGGCore", "------Could not invoke aIDmethod, InvocationTargetException------" + e.getMessage());
        }

        LogUtil.e("WAGGCore", "------ GAID(google ads id) is: " + id + " ------");
        return id;
    }

    @Override
    public void initialize(Activity activity) {
        // The version is built from literal parts and reused as the suffix of the log tag on the
        // next line.
        GoogleSdkInfo.version = "4.5.0" + "_" + "GOOGLE" + "4.5.0";
        GoogleLogTag.tag = "WASDK" + "_" + GoogleSdkInfo.version;
        GoogleLoginManager.getInstance().init(activity);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    @Override
    public void openReview(Activity activity, WACallback<Boolean> callback) {
        LogUtil.d(GoogleLogTag.tag, "start open google review ");
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> requestReviewFlow = manager.requestReviewFlow();
        // Two paths report onSuccess with code 200 and true: completion of the launched flow, and
        // failure of the request itself. The cancel, success and failure listeners on the launched
        // flow only log.
        requestReviewFlow.addOnCompleteListener((task) -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> launchReviewFlow = manager.launchReviewFlow(activity, reviewInfo);
                launchReviewFlow
                        .addOnCompleteListener((result) -> {
                            LogUtil.d(GoogleLogTag.tag, "open google review result: complete");
                            callback.onSuccess(200, "", true);
                        })
                        .addOnCanceledListener(() -> LogUtil.d(GoogleLogTag.tag, "open google review result: cancel"))
                        .addOnSuccessListener(unused -> LogUtil.v(GoogleLogTag.tag, "open google review result: success"))
                        .addOnFailureListener(e -> LogUtil.e(GoogleLogTag.tag, "open google review result: failure - " + e));
            } else {
                callback.onSuccess(200, "", true);
                LogUtil.e(GoogleLogTag.tag, "There was some problem, continue regardless of the result.");
            }
        });
    }
}
