/*
 * Gives the services of this package a fixed set of log keys covering contacts, devices, events,
 * integration imports, replacements, URL aliases and message gateway callbacks.
 */
package com.mitebex.apex.services;

/**
 * Log message keys of the services in this package. A key's message is its name; the formatted message texts are not
 * part of this code base.
 */
public enum LogMessages {
    /**
     * Inserting a constant shifts the ordinal of every constant after it, so a key stored by
     * ordinal would change meaning, while name() stays fixed.
     */
    APPLE_PUSH_DISABLED,
    APPLE_PUSH_FEEDBACK,
    APPLE_PUSH_NOT_DISABLED,
    CLICKATELL_CALLBACK_RECEIVED,
    CLICKATELL_DELIVERED,
    CLICKATELL_ERROR_REPORTED,
    CLICKATELL_TWO_WAY_MSG_RECEIVED,
    CONT_ALREADY_EXISTS_FOR_PERSON,
    CONT_NO_DETYPE,
    CONT_NO_DEVICE,
    CONT_NO_PERSON,
    DELETE_EVENT,
    DELETE_EXPIRED_ALIAS,
    EVENT_ALREADY_TERMINATED,
    EVENT_TEAMS,
    FAILURE_IMPORTING_INTEGRATION,
    GENERIC_RESPONSES_DOMAIN_MISSING_FOR_ORG,
    GROUP_DELETED,
    INTEGRATION_IMPORT_VERSION,
    INTEGRATION_IMPORT_VERSION_NOT_SUPPORTED,
    INVALID_ADD,
    INVALID_CONT_SET,
    INVALID_DETYPE,
    INVALID_LIST_PER,
    INVALID_PERF_NOTF,
    INVALID_RECIPIENT_TO_ADD,
    INVALID_SCRIPT_SET,
    INVALID_SCRIPT_SET_1,
    INVALID_TYPE,
    MISSING_TARGET_NOTIFICATION,
    NO_RES,
    RECIPIENTS,
    RECIPIENT_NOT_FOUND,
    REPLACEMENT_CIRCULAR_REFERENCE,
    UNABLE_TO_RETRIEVE_NOTIFICATION,
    UNKNOWN_DETYPE,
    UNROUTABLE_DEVICE,
    URLALIAS_CHECKSUM_FAILED,
    URLALIAS_INCORRECT_ENCODING,
    URLALIAS_NO_DEVICE,
    URLALIAS_NO_OWNER,
    URLALIAS_UNKNOWN_NOTIFICATION;

    /**
     * Flag read by the services of this package; stays 0.
     */
    public static int z;

    /**
     * @return the message of this key, a {@link java.text.MessageFormat} pattern
     */
    public String getLogMessage() {
        // name() holds only capitals and underscores, with no braces or quotes, so formatting it
        // as a MessageFormat pattern yields the key unchanged and ignores any arguments.
        return name();
    }
}
