package com.wa.sdk.track.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. A tracking event keeps its name and the values its constructor got. */
public class WAEvent {
    private final String eventName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected WAEvent(String eventName, Object... namesAndValues) {
        this.eventName = eventName;
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
