/*
 * Unchecked exception that carries two texts: the technical message, passed to the superclass and
 * returned by getMessage, and a separate message key for looking up a localised text.
 */
package com.mitebex.apex.exceptions;

/**
 * Unchecked exception that carries a message key (for a localised text) and a technical message.
 */
public class InternationalizedRuntimeException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the message; it may be null, since the constructor does not check it.
     */
    private final String messageKey;

    public InternationalizedRuntimeException(String messageKey, String technicalMessage) {
        super(technicalMessage);
        this.messageKey = messageKey;
    }

    /**
     * @return the key of the localised message
     */
    public String getMessageKey() {
        return messageKey;
    }
}
