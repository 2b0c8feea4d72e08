// Stand-in for Publisher of Firebase events (not served).
package com.google.firebase.events;

public interface Publisher {
    void publish(Event<?> event);
}
