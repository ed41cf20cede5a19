/*
 * Static-only helper that tells whether an exception from content generation has a database error
 * anywhere in its cause chain.
 */
package com.mitebex.apex.model.notifications;

import java.sql.SQLException;

import org.springframework.dao.DataAccessException;

/**
 * Helpers of the generation of notification content.
 */
public final class NotificationContentGeneratorImpl {

    private NotificationContentGeneratorImpl() {
    }

    /**
     * @param exception an exception thrown while content was generated
     * @return true when the exception, or one of its causes, comes from the database
     */
    public static boolean isDatabaseError(Exception exception) {
        // A null exception skips the loop and gives false.
        Throwable cause = exception;
        while (cause != null) {
            if (cause instanceof SQLException || cause instanceof DataAccessException
                    || cause instanceof org.hibernate.JDBCException) {
                return true;
            }
            // Moves one level down the cause chain; a throwable reporting itself as its cause ends
            // the walk. Example: a RuntimeException wrapping a DataAccessException gives true on
            // the second pass.
            cause = cause.getCause() == cause ? null : cause.getCause();
        }
        return false;
    }
}
