package com.wa.sdk.track.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WAInitiatedPurchaseEvent extends WAEvent {
    public WAInitiatedPurchaseEvent() {
        super("initiated_purchase");
    }
}
