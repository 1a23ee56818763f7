package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WABindResult extends WAResult {
}
