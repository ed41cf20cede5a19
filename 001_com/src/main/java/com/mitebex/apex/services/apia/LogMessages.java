/*
 * Lists the log keys of the APXML service for malformed input, event and incident id checks,
 * routing and unknown companies.
 */
package com.mitebex.apex.services.apia;

/**
 * Log message keys of the APXML service. A key's message is its name; the formatted message texts are not
 * part of this code base.
 */
public enum LogMessages {
    CANNOT_CONVERT_EVENT_ID,
    EVENT_CREATED,
    GENERAL_ERROR,
    INCIDENT_ID_TOO_LONG,
    INVALID_EVENT_ID,
    MALFORMED_APXML,
    NO_DESTINATION,
    NO_EVENT_ID,
    NO_INCIDENT_ID,
    UNKNOWN_COMPANY,
    UNRECOGNIZED_MESSAGE_TYPE;

    /**
     * @return the message of this key, a {@link java.text.MessageFormat} pattern
     */
    public String getLogMessage() {
        // name() has no braces or quotes, so as a MessageFormat pattern it formats to itself.
        return name();
    }
}
