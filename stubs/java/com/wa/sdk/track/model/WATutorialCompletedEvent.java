package com.wa.sdk.track.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WATutorialCompletedEvent extends WAEvent {
    public WATutorialCompletedEvent() {
        super("tutorial_completed");
    }
}
