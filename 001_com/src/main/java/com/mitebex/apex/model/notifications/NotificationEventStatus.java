/*
 * Enumerates the statuses a notification event can carry. The live notification acts only on
 * RECEIVED_RESPONSE, DELIVERY_FAILURE and TIMED_OUT, and ignores the rest.
 */
package com.mitebex.apex.model.notifications;

/**
 * What a notification event reports about a notification: delivery progress,
 * a response, a time-out, or a request to escalate, suspend or resume.
 */
public enum NotificationEventStatus {
    PROVIDER_QUEUED,
    PROVIDER_DELIVERED,
    DEVICE_DELIVERED,
    DEVICE_ATTEMPT_FAILURE,
    DELIVERY_FAILURE,
    RECEIVED_RESPONSE,
    TIMED_OUT,
    ESCALATE,
    SUSPEND,
    RESUME
}
