package com.wa.sdk.common;

import android.content.Intent;
import android.util.Log;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WACommonProxy {
    /** The stand-in starts nothing for a result, so it never takes one. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("WACommonProxy", "onActivityResult: " + requestCode);
        return false;
    }
}
