/*
 * Defines the notification states a report can list and maps each to the status text stored for
 * it.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;

/**
 * Notification report and the kinds of notifications it lists.
 */
public class NotificationsReportDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The notification states a report lists; ALL lists every state. */
    public enum ReportType {
        RESPONDED("responded"),
        FAILED("failed"),
        DELIVERED("delivered"),
        PENDING("pending"),
        ALL(null);

        private final String dbStatus;

        ReportType(String dbStatus) {
            this.dbStatus = dbStatus;
        }

        /** @return the status text stored for notifications of this state, null for ALL */
        public String getDBStatus() {
            return dbStatus;
        }

        /** @return the state of a stored status text */
        public static ReportType convertFromDBStatus(String dbStatus) {
            for (ReportType type : values()) {
                // Compares ignoring case and skips ALL, whose text is null; "Delivered" gives
                // DELIVERED, while "all", null or an unknown text throws IllegalArgumentException
                // carrying that text.
                if (type.dbStatus != null && type.dbStatus.equalsIgnoreCase(dbStatus)) {
                    return type;
                }
            }
            throw new IllegalArgumentException(dbStatus);
        }
    }
}
