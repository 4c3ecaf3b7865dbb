/*
 * Turns any throwable into non-null text, falling back to its class name only when the message is
 * null; an empty message is returned unchanged.
 */
package com.dalretec.util;

/**
 * Support class for reporting exceptions.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * Get a readable message for the specified throwable.
     * @param throwable the throwable to describe.  Must not be {@code null}.
     * @return the throwable's message, or its class name where it has no message.
     */
    public static String getMessage( final Throwable throwable ) {
        final String message = throwable.getMessage();
        return message != null ? message : throwable.getClass().getName();
    }
}
