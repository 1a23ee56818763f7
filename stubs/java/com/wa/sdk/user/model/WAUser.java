package com.wa.sdk.user.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WAUser {
    private String id;
    private String platform;
    private String name;
    private String picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
