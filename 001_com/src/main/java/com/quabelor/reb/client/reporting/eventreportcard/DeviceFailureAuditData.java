/*
 * Turns one row of a failure-count query, given as an Object array, into a read-only record of
 * device name, failure reason and count.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * How many notifications to devices of one device name failed for one reason.
 */
public class DeviceFailureAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String deviceName;
    private final String failureReason;
    private final long count;

    /**
     * @param row the query row: the device name, the failure reason and the number of failures
     */
    public DeviceFailureAuditData(Object[] row) {
        deviceName = (String) row[0];
        // Any non-null reason value is kept as its toString text; a null reason stays null.
        failureReason = row[1] == null ? null : row[1].toString();
        // A null count becomes 0, and any Number type the query returns is read as a long.
        count = row[2] == null ? 0L : ((Number) row[2]).longValue();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public long getCount() {
        return count;
    }
}
