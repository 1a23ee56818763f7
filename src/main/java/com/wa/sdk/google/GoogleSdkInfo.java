/*
 * Holds the Google module's version string, which WAGGCore.initialize overwrites.
 */
package com.wa.sdk.google;

public abstract class GoogleSdkInfo {
    public static String version = "GOOGLE4.5.0";
}
