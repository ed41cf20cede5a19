/*
 * Unchecked exception for a failed import that carries a key for the message shown to the user
 * next to the detail text that getMessage returns.
 */
package com.mitebex.apex.services;

/**
 * Thrown when an integration file fails validation. Carries the key of the message shown to the user next to the
 * technical detail message.
 */
public class ImportValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Final and set by both constructors, so the key never changes; it is null only if a caller
     * passes null.
     */
    private final String userMessageKey;

    public ImportValidationException(String userMessageKey, String message) {
        super(message);
        this.userMessageKey = userMessageKey;
    }

    public ImportValidationException(String userMessageKey, String message, Throwable cause) {
        super(message, cause);
        this.userMessageKey = userMessageKey;
    }

    /**
     * @return the key of the message to show to the user
     */
    public String getUserMessageKey() {
        return userMessageKey;
    }
}
