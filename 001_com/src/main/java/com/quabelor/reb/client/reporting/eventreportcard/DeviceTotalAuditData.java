/*
 * Turns one row of a device-count query, given as an Object array, into a read-only device name
 * and total.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * How many devices of one device name an event notified.
 */
public class DeviceTotalAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String deviceName;
    private final long total;

    /**
     * @param row the query row: the device name and the number of devices
     */
    public DeviceTotalAuditData(Object[] row) {
        deviceName = (String) row[0];
        // A null total becomes 0, and any Number type the query returns is read as a long.
        total = row[1] == null ? 0L : ((Number) row[1]).longValue();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getTotal() {
        return total;
    }
}
