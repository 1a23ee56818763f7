package com.wa.sdk.track.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WAUserCreateEvent extends WAEvent {
    public WAUserCreateEvent(String serverId, String gameUserId, String nickname, long registrationTime) {
        super("user_create", "serverId", serverId, "gameUserId", gameUserId,
                "nickname", nickname, "registrationTime", registrationTime);
    }
}
