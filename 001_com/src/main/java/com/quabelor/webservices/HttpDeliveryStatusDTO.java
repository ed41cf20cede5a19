/*
 * Carries a delivery report. It holds the base report's audit event, event, callback URL and date,
 * plus the notification, the person's target name, the device name and the delivery status, all
 * fixed at construction.
 */
package com.quabelor.webservices;

import java.util.Date;

/**
 * A report of a notification's delivery to a person's device.
 */
public class HttpDeliveryStatusDTO extends HttpReportStatusDTO {

    private static final long serialVersionUID = 1L;
    private final Long notificationId;
    private final String targetName;
    private final String deviceName;
    private final String deliveryStatus;

    /**
     * The notification id comes third but is kept here, not passed to the base. Unlike the event
     * report, no source notification or organization is set.
     */
    public HttpDeliveryStatusDTO(Long auditEventId, Long eventId, Long notificationId, String callbackUrl, Date date,
            String targetName, String deviceName, String deliveryStatus) {
        super(auditEventId, eventId, callbackUrl, date);
        this.notificationId = notificationId;
        this.targetName = targetName;
        this.deviceName = deviceName;
        this.deliveryStatus = deliveryStatus;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }
}
