/*
 * Keeps the report log texts in one place; callers fill {0} and {1} through MessageFormat.
 */
package com.quabelor.reb.services.report;

/**
 * Log messages of the reports; each is a {@link java.text.MessageFormat} pattern.
 */
public enum LogMessages {
    CREATION_MESSAGE_INVALID("The creation message {0} of event {1} is not valid"),
    /**
     * Example: formatted with event 42 it reads "No creation audit found for event 42".
     */
    CREATION_EVENT_NOT_FOUND("No creation audit found for event {0}");

    private final String logMessage;

    private LogMessages(String logMessage) {
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
