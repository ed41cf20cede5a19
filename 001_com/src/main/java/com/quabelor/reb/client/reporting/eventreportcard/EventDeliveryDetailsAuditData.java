/*
 * Turns one five-column query row, given as an Object array, into a read-only record of one
 * delivery. The record holds the device name, response, delivery date, notification id and device
 * id. The row needs at least five entries in that order. The first three must already be a String,
 * a String and a Date, or the casts throw ClassCastException.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;
import java.util.Date;

/**
 * The delivery of an event to one person: device name and response, when, and the notification ids.
 */
public class EventDeliveryDetailsAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String deviceName;
    private final String response;
    private final Date deliveryDate;
    private final Long notificationId;
    private final Long deviceId;

    /**
     * @param row the query row: device name, response, delivery date, notification id and device id
     */
    public EventDeliveryDetailsAuditData(Object[] row) {
        deviceName = (String) row[0];
        response = (String) row[1];
        deliveryDate = (Date) row[2];
        // The ids may come back as any Number type, so they are boxed as Long, with null kept as
        // null.
        notificationId = row[3] == null ? null : Long.valueOf(((Number) row[3]).longValue());
        deviceId = row[4] == null ? null : Long.valueOf(((Number) row[4]).longValue());
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getResponse() {
        return response;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public Long getDeviceId() {
        return deviceId;
    }
}
