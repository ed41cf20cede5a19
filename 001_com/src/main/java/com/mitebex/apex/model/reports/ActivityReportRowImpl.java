/*
 * Mutable, serializable activity report row: a caller fills each column through the setters, and
 * readers then use the ActivityReportRow getters. Every value is held as text, so any date must be
 * formatted before its setter is called. The static helper builds a formatter for that and works
 * without any instance.
 */
package com.mitebex.apex.model.reports;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.TimeZone;

/**
 * A row of the activity report; its values are shown as text.
 */
public class ActivityReportRowImpl implements ActivityReportRow, Serializable {

    /**
     * Changing a field's type without changing this number makes rows serialized earlier fail to
     * read.
     */
    private static final long serialVersionUID = 1L;

    private String domainName;
    private String eventId;
    private String incidentId;
    private String notificationId;
    private String sourceNotificationId;
    private String sender;
    private String status;
    private String recipient;
    /**
     * Already formatted text, not a date; setResponseTimeStamp stores whatever string it is given.
     */
    private String responseTimeStamp;
    private String message;

    public ActivityReportRowImpl() {
    }

    /**
     * @param timeZone the viewer's time zone, or null for the server's
     * @return a date and time format that shows times in that zone
     */
    public static DateFormat getPersonalizedDateFormatter(TimeZone timeZone) {
        // Each call builds a new instance, and since DateFormat objects are not thread-safe, each
        // caller can keep its own. It uses MEDIUM date style and LONG time style, in the default
        // locale.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
        // With a null zone the format keeps its default, which is the JVM's default time zone.
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getSourceNotificationId() {
        return sourceNotificationId;
    }

    public void setSourceNotificationId(String sourceNotificationId) {
        this.sourceNotificationId = sourceNotificationId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getResponseTimeStamp() {
        return responseTimeStamp;
    }

    public void setResponseTimeStamp(String responseTimeStamp) {
        this.responseTimeStamp = responseTimeStamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
