// Stand-in for Event of Firebase events (not served): a payload with its type.
package com.google.firebase.events;

public class Event<T> {
    public final Class<T> type;
    public final T payload;

    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<T> getType() {
        return type;
    }
}
