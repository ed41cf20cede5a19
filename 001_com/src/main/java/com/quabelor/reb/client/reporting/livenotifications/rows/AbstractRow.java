/*
 * Gives every live notification table one mutable bean carrying all thirteen Row fields, each with
 * a getter and a setter. A query result can be copied in by setter and then read through the Row
 * interface. The subclasses add no fields, so they differ only by class. Setters do no checks, and
 * getters return the stored objects as they are, including the mutable Date values.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;

import java.util.Date;

/**
 * Bean of a live notification row, filled by its setters from a query result; the fields a table
 * does not select stay null.
 */
public abstract class AbstractRow implements LiveNotificationsReportDTO.Row {

    private static final long serialVersionUID = 1L;

    private String eventDomain;
    private Long notificationId;
    private Long eventId;
    private String recipient;
    private String device;
    private String message;
    private DeviceType deviceType;
    /**
     * Held in seconds, as Row states; unlike the three Date fields it is a length of time, not a
     * point in time.
     */
    private Long pendingTime;
    private Date failedTime;
    private Date deliveredTime;
    private Date respondedTime;
    private String response;
    /**
     * Free text with no check against any set of values.
     */
    private String status;

    public String getEventDomain() {
        return eventDomain;
    }

    public void setEventDomain(String eventDomain) {
        this.eventDomain = eventDomain;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Long getPendingTime() {
        return pendingTime;
    }

    public void setPendingTime(Long pendingTime) {
        this.pendingTime = pendingTime;
    }

    public Date getFailedTime() {
        return failedTime;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that Date show in the row; the
     * same holds for the other two Date setters.
     */
    public void setFailedTime(Date failedTime) {
        this.failedTime = failedTime;
    }

    public Date getDeliveredTime() {
        return deliveredTime;
    }

    public void setDeliveredTime(Date deliveredTime) {
        this.deliveredTime = deliveredTime;
    }

    public Date getRespondedTime() {
        return respondedTime;
    }

    public void setRespondedTime(Date respondedTime) {
        this.respondedTime = respondedTime;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
