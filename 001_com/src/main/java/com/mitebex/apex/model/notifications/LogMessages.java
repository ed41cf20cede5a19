/*
 * Log message patterns; INTERPRETER_HALT_DUE_TO_DATABASE_ERROR takes one argument, placed at {0}.
 */
package com.mitebex.apex.model.notifications;

/**
 * Log messages of the notifications model; each is a {@link java.text.MessageFormat} pattern.
 */
public enum LogMessages {
    INTERPRETER_HALT_DUE_TO_DATABASE_ERROR("Content generation stopped because of a database error: {0}");

    private final String logMessage;

    private LogMessages(String logMessage) {
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
