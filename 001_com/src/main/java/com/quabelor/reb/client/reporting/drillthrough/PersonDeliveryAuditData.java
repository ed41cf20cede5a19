/*
 * Turns one query row of seven entries into a read-only audit record of a person's delivery.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.io.Serializable;
import java.util.Date;

/**
 * One audit row of the person delivery report: which person and device, when, the delivery status,
 * the response and the person's target name.
 */
public class PersonDeliveryAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long personId;
    private final Long deviceId;
    private final Long notificationId;
    private final Date auditDate;
    private final String deliveryStatus;
    private final String response;
    private final String targetName;

    /**
     * @param row the query row: person id, device id, notification id (numbers), audit date, delivery
     *            status, response and target name
     */
    public PersonDeliveryAuditData(Object[] row) {
        // The three ids go through toLong, so any numeric type the query returns, such as Integer
        // or BigDecimal, becomes a Long, and null stays null.
        personId = toLong(row[0]);
        deviceId = toLong(row[1]);
        notificationId = toLong(row[2]);
        // The remaining entries are cast directly and must already be a Date and Strings, or a
        // ClassCastException is thrown.
        auditDate = (Date) row[3];
        deliveryStatus = (String) row[4];
        response = (String) row[5];
        targetName = (String) row[6];
    }

    /**
     * Package-private helper; a BigDecimal 42 gives 42L, and a non-null value that is not a Number
     * throws ClassCastException.
     */
    static Long toLong(Object value) {
        return value == null ? null : Long.valueOf(((Number) value).longValue());
    }

    public Long getPersonId() {
        return personId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public Date getAuditDate() {
        return auditDate;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getResponse() {
        return response;
    }

    public String getTargetName() {
        return targetName;
    }
}
