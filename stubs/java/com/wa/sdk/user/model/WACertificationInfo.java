package com.wa.sdk.user.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WACertificationInfo {
}
