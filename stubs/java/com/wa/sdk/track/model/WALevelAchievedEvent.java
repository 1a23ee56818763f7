package com.wa.sdk.track.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WALevelAchievedEvent extends WAEvent {
    public WALevelAchievedEvent(int level) {
        super("level_achieved", "level", level);
    }
}
