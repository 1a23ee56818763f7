/*
 * Exposes one static, reassignable log tag built from a fixed prefix and GoogleSdkInfo.version.
 */
package com.wa.sdk.google;

public abstract class GoogleLogTag {
    /**
     * Set in WAGGCore.initialize to "WASDK_" followed by the SDK version.
     */
    public static String tag = "WASDK_" + GoogleSdkInfo.version;
}
