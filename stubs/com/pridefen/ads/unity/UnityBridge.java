// Stand-in for the PrideFen ad SDK's UnityBridge: Unity's engine is not here, so each event it is
// sent is logged and kept, with the delegate object name, in EVENTS.
package com.pridefen.ads.unity;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UnityBridge {
    public static final UnityBridge INSTANCE = new UnityBridge();

    // Every event sent so far, oldest first.
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public String delegateObjName;

    private UnityBridge() {
    }

    public void sendEvent(String eventName, String message) {
        Event event = new Event(delegateObjName, eventName, message);
        Log.d("UnityBridge", event.toString());
        EVENTS.add(event);
    }

    public static final class Event {
        public final String delegateObjName;
        public final String eventName;
        public final String message;

        Event(String delegateObjName, String eventName, String message) {
            this.delegateObjName = delegateObjName;
            this.eventName = eventName;
            this.message = message;
        }

        @Override
        public String toString() {
            return delegateObjName + "." + eventName + "(" + message + ")";
        }
    }
}
