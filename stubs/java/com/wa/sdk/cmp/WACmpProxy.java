package com.wa.sdk.cmp;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Consent management. */
public class WACmpProxy {
    public static void showConsentPreferences(Activity activity) {
        Log.d("WACmpProxy", "showConsentPreferences");
    }
}
