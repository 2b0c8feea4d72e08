package com.quadabex.propack;

/**
 * A key of {@link GroupedLinkedMap}; released when the map no longer holds it.
 */
public interface Callback {
    void onFinished();
}
