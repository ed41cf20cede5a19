/*
 * Carries a response report. It holds the base report's identifiers, callback URL and date, plus
 * the notification, the person's target name, the device name and the response text, all final and
 * set once.
 */
package com.quabelor.webservices;

import java.util.Date;

/**
 * A report of a person's response to a notification.
 */
public class HttpResponseStatusDTO extends HttpReportStatusDTO {

    private static final long serialVersionUID = 1L;
    private final Long notificationId;
    private final String targetName;
    private final String deviceName;
    private final String response;

    /**
     * The notification id is kept here rather than passed to the base, so the base's source
     * notification stays unset.
     */
    public HttpResponseStatusDTO(Long auditEventId, Long eventId, Long notificationId, String callbackUrl, Date date,
            String targetName, String deviceName, String response) {
        super(auditEventId, eventId, callbackUrl, date);
        this.notificationId = notificationId;
        this.targetName = targetName;
        this.deviceName = deviceName;
        this.response = response;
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

    public String getResponse() {
        return response;
    }
}
