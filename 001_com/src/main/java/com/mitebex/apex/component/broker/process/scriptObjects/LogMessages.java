/*
 * Enum of log message patterns, each constant storing its text for getLogMessage; placeholders
 * such as {0} are filled when the caller formats the pattern, and INVALID_HOST_FOR_URL_ALIAS takes
 * no argument.
 */
package com.mitebex.apex.component.broker.process.scriptObjects;

/**
 * Log messages of the script objects; each is a {@link java.text.MessageFormat} pattern.
 */
public enum LogMessages {
    INVALID_HOST_FOR_URL_ALIAS("No valid host is configured for the URL alias"),
    NO_RECIPIENT("No recipient found with target name {0}"),
    REQUEUE_NOTIFICATION("Requeue of notification {0}");

    private final String logMessage;

    private LogMessages(String logMessage) {
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
