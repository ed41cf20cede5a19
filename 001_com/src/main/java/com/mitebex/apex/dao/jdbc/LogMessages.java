/*
 * Each constant records how many arguments its message takes. getLogMessage turns the constant's
 * name into a MessageFormat pattern with that many numbered placeholders.
 */
package com.mitebex.apex.dao.jdbc;

/**
 * Log message keys of the JDBC DAOs; {@link #getLogMessage()} gives a MessageFormat pattern
 * with the key and the message arguments.
 */
public enum LogMessages {
    NO_B2CEVENT_ID(0),
    INVALID_B2CEVENT_ID(1),
    MULTIPLE_B2CEVENTS_ID(1),
    ARCHIVING_AUDIT_EVENTS_DISABLED(0),
    CLEAR_ALL_BY_DBMS_PROCEDURE_FAILED(1),
    BATCH_STARTED(4),
    BATCH_COMPLETED(4),
    RETRIVING_ARCHIVE_TABLES(0),
    ARCHIVE_TABLE_FOUND(1),
    RETRIVING_REVISION_TABLES(0);

    /**
     * BATCH_STARTED has 4 and gives 'BATCH_STARTED {0} {1} {2} {3}'. A count of zero gives just
     * the name.
     */
    private final int argumentCount;

    LogMessages(int argumentCount) {
        this.argumentCount = argumentCount;
    }

    /** @return the key followed by one placeholder for each argument, e.g. "ARCHIVE_TABLE_FOUND {0}" */
    public String getLogMessage() {
        StringBuilder pattern = new StringBuilder(name());
        for (int i = 0; i < argumentCount; i++) {
            pattern.append(" {").append(i).append('}');
        }
        return pattern.toString();
    }
}
