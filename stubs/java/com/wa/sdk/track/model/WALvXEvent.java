package com.wa.sdk.track.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WALvXEvent extends WAEvent {
    public WALvXEvent(int level) {
        super("lv_x", "level", level);
    }
}
