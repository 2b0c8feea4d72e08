/*
 * Routes events to handlers registered per event class, running each handler through the executor
 * given at subscription, or through the bus default. Until flushPendingEvents is called, publish
 * only queues events; the flush drains the queue in order, and from then on publish delivers at
 * once. Registration, queue checks and subscriber lookup share the bus monitor, while delivery to
 * executors runs outside it.
 */
package com.quadabex.propack;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class EventBus2 implements com.google.firebase.events.Publisher, com.google.firebase.events.Subscriber {

    /**
     * Keyed by exact event type; each inner map ties a handler to its executor, so subscribing the
     * same handler twice keeps only the later executor.
     */
    public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlersByType;
    // Events queued until flushPendingEvents() runs; null afterwards.
    public Queue<Event<?>> pendingEvents;
    public final Executor executor;

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, this.executor, handler);
    }

    public EventBus2(Executor executor) {
        handlersByType = new HashMap<>();
        pendingEvents = new ArrayDeque<>();
        this.executor = executor;
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(type);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(handler);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(executor);
        if (!this.handlersByType.containsKey(type)) {
            this.handlersByType.put(type, new ConcurrentHashMap());
        }
        // The cast lets one map hold handlers of any type; delivery finds them by the event's own
        // type.
        this.handlersByType.get(type).put((EventHandler<Object>) handler, executor);
    }

    public final synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.handlersByType.get(event.getType());
        if (handlers == null)
            return Collections.emptySet();
        // Returns the live entry view of the concurrent map, so a subscribe during delivery does
        // not break the iteration.
        return handlers.entrySet();
    }

    public void publish(Event<?> event) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        for (Map.Entry<EventHandler<Object>, Executor> handlerEntry : getSubscribers(event)) {
            ((Executor) handlerEntry.getValue()).execute(new EventDeliveryRunnable(handlerEntry, event));
        }
    }

    public final void flushPendingEvents() {
        Queue<Event<?>> oldPendingEvents;
        synchronized (this) {
            if (this.pendingEvents != null) {
                oldPendingEvents = this.pendingEvents;
                // Nulling the queue under the lock makes every later publish deliver directly,
                // including the re-publishing of the drained events below.
                this.pendingEvents = null;
            } else {
                oldPendingEvents = null;
            }
        }
        if (oldPendingEvents != null) {
            for (Event<?> event : oldPendingEvents) {
                publish(event);
            }
        }
    }
}
