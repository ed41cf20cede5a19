/*
 * Reported delivery state; RESPONDED is the only value defined.
 */
package com.mitebex.apex.model.notifications;

/**
 * Delivery state of a notification as shown in reports.
 */
public enum DeliveryStatus {
    RESPONDED
}
