package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. A platform's core module. */
public abstract class WAICore {
    public abstract String getGGAdvertisingId(Context context);

    public abstract void initialize(Activity activity);

    public abstract void setDebugMode(boolean isDebug);

    public abstract void openReview(Activity activity, WACallback<Boolean> callback);
}
