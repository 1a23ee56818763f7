package com.wa.sdk.core;

import android.content.Context;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Keeps the application context given at initialisation. */
public class WASdkProperties {
    private static final WASdkProperties INSTANCE = new WASdkProperties();
    private Context applicationContext;

    public static WASdkProperties getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
