/*
 * Unchecked exception signalling that the web service refused the user's credentials; as a
 * RuntimeException, callers need not declare it.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

/**
 * The web service refused the user's credentials.
 */
public class AuthenticationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Creates the exception. */
    public AuthenticationException() {
        super();
    }

    /**
     * @param message message
     */
    public AuthenticationException(String message) {
        super(message);
    }
}
