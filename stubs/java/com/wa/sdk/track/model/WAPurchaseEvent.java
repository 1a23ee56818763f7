package com.wa.sdk.track.model;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. */
public class WAPurchaseEvent extends WAEvent {
    public WAPurchaseEvent(String itemName, int itemAmount, int price) {
        super("purchase", "itemName", itemName, "itemAmount", itemAmount, "price", price);
    }
}
