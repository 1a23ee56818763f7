/*
 * Logging that one flag can switch off: init() sets a shared prefix and a release flag. Every
 * level writes through Log.d with the tag "[" + prefix + "]" + tag and writes nothing when the
 * release flag is true. For example, prefix A with tag B gives the tag [A]B.
 */
package com.brinovo.id;

import android.util.Log;

public class LogUtils {
    public static String sTAG = "LogUtil";
    public static boolean sIsRelease = false;

    public static void init(String TAG, boolean isRelease) {
        sTAG = TAG;
        sIsRelease = isRelease;
    }

    public static void d(String tag, String text) {
        if (!sIsRelease) {
            Log.d("[" + sTAG + "]" + tag, text);
        }
    }

    /**
     * verbose
     */
    public static void v(String tag, String text) {
        if (!sIsRelease) {
            Log.d("[" + sTAG + "]" + tag, text);
        }
    }

    /**
     * Information
     */
    public static void i(String tag, String text) {
        if (!sIsRelease) {
            Log.d("[" + sTAG + "]" + tag, text);
        }
    }

    public static void w(String tag, String text) {
        if (!sIsRelease) {
            Log.d("[" + sTAG + "]" + tag, text);
        }
    }

    public static void e(String tag, String msg) {
        if (!sIsRelease) {
            Log.d("[" + sTAG + "]" + tag, msg);
        }
    }
}
