/*
 * Unchecked exception signalling that a running job or script has to stop; it carries only a
 * message.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when the execution of a job or script has to stop.
 */
public class AlarmPointExecutionException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointExecutionException(String message) {
        super(message);
    }
}
