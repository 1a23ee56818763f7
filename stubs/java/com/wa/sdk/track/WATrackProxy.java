package com.wa.sdk.track;

import android.content.Context;
import android.util.Log;

import com.wa.sdk.track.model.WAEvent;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Logs each tracked event with its values. */
public class WATrackProxy {
    public static void trackEvent(Context context, WAEvent event) {
        Log.d("WATrackProxy", "trackEvent: " + event.getEventName() + " " + event.getValues());
    }
}
