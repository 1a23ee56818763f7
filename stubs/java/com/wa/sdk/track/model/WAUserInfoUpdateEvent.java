package com.wa.sdk.track.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WAUserInfoUpdateEvent extends WAEvent {
    public WAUserInfoUpdateEvent(String nickname) {
        super("user_info_update", "nickname", nickname);
    }
}
