/*
 * Wraps one handler entry and one event so delivery can be passed to an Executor as a Runnable.
 * run calls the handler directly.
 */
package com.quadabex.propack;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Hands one published event to one subscriber of EventBus2, on that subscriber's executor.
 */
public class EventDeliveryRunnable implements Runnable {
    /**
     * Key is the handler; the executor in the value is not used here.
     */
    public final Map.Entry<EventHandler<Object>, Executor> handlerEntry;
    public final Event<?> event;

    public EventDeliveryRunnable(Map.Entry<EventHandler<Object>, Executor> handlerEntry, Event<?> event) {
        this.handlerEntry = handlerEntry;
        this.event = event;
    }

    @Override
    public void run() {
        // Unchecked cast from Event<?> to Event<Object>, so a handler typed on Object takes an
        // event of any payload type.
        handlerEntry.getKey().handle((Event<Object>) event);
    }
}
