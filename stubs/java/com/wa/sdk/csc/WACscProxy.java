package com.wa.sdk.csc;

import android.util.Log;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Customer service (AI Help), enabled here. */
public class WACscProxy {
    public static boolean isOpenAiHelp() {
        return true;
    }

    public static void openAiHelpV2() {
        Log.d("WACscProxy", "openAiHelpV2");
    }
}
