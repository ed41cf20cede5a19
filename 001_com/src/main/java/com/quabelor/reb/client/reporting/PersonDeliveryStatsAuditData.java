/*
 * Wraps one grouped query row: a delivery status and how many people have it.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;

/**
 * How many people of an event have one delivery status.
 */
public class PersonDeliveryStatsAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String deliveryStatus;
    private final long count;

    /**
     * @param row the query row: the delivery status and the number of people
     */
    public PersonDeliveryStatsAuditData(Object[] row) {
        // The row needs at least two entries; a null status stays null.
        deliveryStatus = row[0] == null ? null : row[0].toString();
        // Any Number type is accepted, so an Integer 12 gives 12; a null count gives 0.
        count = row[1] == null ? 0L : ((Number) row[1]).longValue();
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public long getCount() {
        return count;
    }
}
