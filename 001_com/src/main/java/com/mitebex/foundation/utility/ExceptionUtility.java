/*
 * Static helpers for two exception chores: closing a resource while swallowing its IOException,
 * and wrapping a checked exception in a RuntimeException.
 */
package com.mitebex.foundation.utility;

import java.io.Closeable;
import java.io.IOException;

/**
 * Exception helpers.
 */
public final class ExceptionUtility {

    private ExceptionUtility() {
    }

    /**
     * Closes the resource, ignoring a failure to close.
     */
    public static void close(Closeable closeable) {
        // A null resource does nothing, so callers may pass a stream that was never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more can be done with it
        }
    }

    /**
     * Throws the exception as the cause of an unchecked exception with the message.
     */
    public static void rethrowAsRuntimeWithMessage(String message, Exception exception) {
        // This never returns normally, and the given exception becomes the cause, so its stack
        // trace travels with the unchecked one.
        throw new RuntimeException(message, exception);
    }
}
