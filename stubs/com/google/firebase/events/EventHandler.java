// Stand-in for EventHandler of Firebase events (not served).
package com.google.firebase.events;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
