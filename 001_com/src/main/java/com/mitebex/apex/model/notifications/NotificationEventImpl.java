/*
 * Bean implementation of NotificationEvent that also keeps the incident id, event data, the node
 * meant to process it and an expiry time. Everything but the context is regular serialized state;
 * the context is transient, so after deserialization getContext returns null until setContext is
 * called again.
 */
package com.mitebex.apex.model.notifications;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent notification event.
 */
public class NotificationEventImpl implements NotificationEvent, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private Notification targetNotification;
    /**
     * Held apart from targetNotification and never derived from it, so replacing the target leaves
     * this id as it was.
     */
    private Long targetedEventId;
    private NotificationEventStatus status;
    private String data;
    private Long nodeId;
    private Date processTime;
    /**
     * Not part of the NotificationEvent contract; only code holding this class can read it.
     */
    private Date expiryTime;
    /**
     * Transient because it holds runtime services, not data; it is null after deserialization.
     */
    private transient NotificationEventContext context;

    public NotificationEventImpl() {
    }

    /**
     * Leaves the id 0 and the incident id, data, node and expiry time null; with a null node id,
     * any node may process the event.
     */
    public NotificationEventImpl(Notification targetNotification, NotificationEventStatus status, Date processTime) {
        this.targetNotification = targetNotification;
        this.status = status;
        this.processTime = processTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Notification getTargetNotification() {
        return targetNotification;
    }

    public void setTargetNotification(Notification targetNotification) {
        this.targetNotification = targetNotification;
    }

    /**
     * Reads the same field as getTargetedEventId; this name meets the interface and that one pairs
     * with setTargetedEventId as a bean property.
     */
    public Long getEventId() {
        return targetedEventId;
    }

    public Long getTargetedEventId() {
        return targetedEventId;
    }

    /**
     * @param targetedEventId the id of the event the target notification belongs to, as read with this one
     */
    public void setTargetedEventId(Long targetedEventId) {
        this.targetedEventId = targetedEventId;
    }

    public NotificationEventStatus getStatus() {
        return status;
    }

    public void setStatus(NotificationEventStatus status) {
        this.status = status;
    }

    /**
     * @return data that comes with the event (e.g. the response given), or null
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * @return the node that is to process the event, or null for any node
     */
    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Date getProcessTime() {
        return processTime;
    }

    public void setProcessTime(Date processTime) {
        this.processTime = processTime;
    }

    public Date getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(Date expiryTime) {
        this.expiryTime = expiryTime;
    }

    public NotificationEventContext getContext() {
        return context;
    }

    public void setContext(NotificationEventContext context) {
        this.context = context;
    }
}
