package com.mitebex.apex.services.userimport;

/**
 * Marker for the exceptions that reading or writing a user import file throws, so that callers can tell them from
 * other failures.
 */
public interface ImportFileException {
}
