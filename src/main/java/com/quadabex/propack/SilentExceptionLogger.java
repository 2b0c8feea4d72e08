package com.quadabex.propack;

import org.apache.http.ExceptionLogger;

/**
 * Simple implementation of {@link org.apache.http.ExceptionLogger} that does nothing.
 */
public final class SilentExceptionLogger implements ExceptionLogger {
    @Override
    public void log(Exception ex) {
    }
}
