package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WALoginResult extends WAResult {
    private String userId;
    private String token;
    private String platformUserId;
    private String platformToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }
}
