package com.wa.sdk.track.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WAUserImportEvent extends WAEvent {
    public WAUserImportEvent(String serverId, String gameUserId, String nickname, int level, boolean isFirstEnter) {
        super("user_import", "serverId", serverId, "gameUserId", gameUserId,
                "nickname", nickname, "level", level, "isFirstEnter", isFirstEnter);
    }
}
