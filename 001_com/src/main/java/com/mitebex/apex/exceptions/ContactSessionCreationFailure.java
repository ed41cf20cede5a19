/*
 * Unchecked exception for a contact session that cannot be created; it carries only a message, no
 * cause.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when a contact session cannot be created.
 */
public class ContactSessionCreationFailure extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public ContactSessionCreationFailure(String message) {
        super(message);
    }
}
